/*
 * Drives MainActivity with injected touches and reads results from the activity's public state and
 * the shadow WebView. The tests depend on the link resources: four items, a first tab titled Home
 * shown by its icon, and a second titled About. The indicator tests rely on the bar's drag
 * snapping to the nearest tab and clamping to the row. The nav bar tests split one gesture across
 * several performTouchInput calls, so the pointer stays down between them.
 */
package com.example.template

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.TouchInjectionScope
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import kotlin.math.sign
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val activity get() = rule.activity
    /**
     * Any clickable node except the reload button counts as a tab, so the count is 0 once the bar
     * is hidden.
     */
    private val tabs get() = rule.onAllNodes(hasClickAction() and !hasText("Reload"))
    private fun loaded() = shadowOf(activity.webView).lastLoadedUrl

    // Drags the indicator from tab [from] by [count] tab widths, past the touch slop, and releases.
    private fun dragIndicator(from: Int, count: Float) = tabs[from].performTouchInput {
        down(center)
        moveBy(Offset(count * width + sign(count) * viewConfiguration.touchSlop, 0f))
        up()
    }

    private fun dragNavBar(gesture: TouchInjectionScope.() -> Unit) = tabs[1].performTouchInput(gesture)

    @Test
    fun launchShowsATabPerLinkItemAndLoadsTheFirstLink() {
        tabs.assertCountEquals(activity.linkItems.size)
        rule.onNodeWithContentDescription("Home").assertExists()
        // Home exists only as a content description, so the first tab shows its icon, not its
        // title.
        rule.onNodeWithText("Home").assertDoesNotExist()
        rule.onNodeWithText("About").assertExists()
        assertEquals("https://example.com/", loaded())
    }

    @Test
    fun tapSelectsTheTabTintsItAndLoadsItsLink() {
        tabs[1].performClick()
        assertEquals(1, activity.selectedIndex)
        assertEquals("https://example.org/", loaded())
        val pixels = tabs[1].captureToImage().toPixelMap()
        val color = pixels[pixels.width / 2, pixels.height / 2]
        // The centre pixel of the selected tab must be clearly blue: blue exceeds red by more than
        // 0.3.
        assertTrue(color.blue > color.red + 0.3f)
    }

    @Test
    fun indicatorDragSnapsToTheNearestTabWithinTheRow() {
        // 0 + 1.6 rounds to tab 2.
        dragIndicator(0, 1.6f)
        assertEquals(2, activity.selectedIndex)
        assertEquals("https://example.net/", loaded())
        // 2 + 5 = 7 is clamped to the last index, 3.
        dragIndicator(2, 5f)
        assertEquals(3, activity.selectedIndex)
        // 3 - 9 = -6 is clamped to 0.
        dragIndicator(3, -9f)
        assertEquals(0, activity.selectedIndex)
    }

    @Test
    @Config(qualifiers = "ar")
    fun rightwardIndicatorDragLowersTheIndexRightToLeft() {
        tabs[2].performClick()
        // In a right-to-left layout, one width to the right moves from index 2 to 1.
        dragIndicator(2, 1f)
        assertEquals(1, activity.selectedIndex)
    }

    @Test
    fun navBarFollowsTheDragAndSettlesBackUnlessDraggedAgain() {
        // The slop is consumed, so only the extra 10 px moves the bar.
        dragNavBar { down(topCenter); moveBy(Offset(0f, viewConfiguration.touchSlop + 10f)) }
        assertEquals(10f, activity.navBarOffsetY, 0.01f)
        // 10 - 30 would be -20, but the bar stops at its rest position, 0.
        dragNavBar { moveBy(Offset(0f, -30f)) }
        assertEquals(0f, activity.navBarOffsetY)
        dragNavBar { moveBy(Offset(0f, 20f)) }
        // With the clock stepped by hand, the rebound can be observed midway.
        rule.mainClock.autoAdvance = false
        dragNavBar { up() }
        rule.mainClock.advanceTimeBy(100)
        // 100 ms into the rebound, the bar lies strictly between 20 and 0.
        assertTrue(activity.navBarOffsetY in 0.1f..19.9f)
        rule.mainClock.advanceTimeBy(150)
        assertEquals(0f, activity.navBarOffsetY)

        // Release to start a rebound, then grab the bar again during it; 300 ms later the bar has
        // not returned, so the new drag stopped the rebound.
        dragNavBar { down(topCenter); moveBy(Offset(0f, viewConfiguration.touchSlop + 20f)); up() }
        rule.mainClock.advanceTimeBy(100)
        dragNavBar { down(topCenter); moveBy(Offset(0f, viewConfiguration.touchSlop + 1f)) }
        rule.mainClock.advanceTimeBy(300)
        assertTrue(activity.navBarOffsetY > 1f)
    }

    @Test
    fun draggingPastTheHideLineHidesTheNavBar() {
        // 100 px down from the centre passes the hide line, so the bar and its tab nodes leave
        // composition.
        dragNavBar { down(center); moveBy(Offset(0f, 100f)) }
        tabs.assertCountEquals(0)
    }

    @Test
    fun reloadButtonReloadsTheCurrentPage() {
        rule.onNodeWithText("Reload").performClick()
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)
    }

    @Test
    @Config(qualifiers = "zh")
    fun reloadButtonReadsChineseUnderAChineseLocale() {
        // The zh qualifier makes the first locale's language zh, which selects the Chinese label.
        rule.onNodeWithText("重新加载").assertExists()
    }
}
