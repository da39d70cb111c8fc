/*
 * Draws a capsule-shaped tab bar around caller-supplied tab content, with a translucent highlight
 * that slides under the selected tab. The highlight's position is a fractional tab index held by a
 * DampedDragAnimation. Dragging moves that index, and one callback of the animation snaps it to a
 * whole tab and reports the tab through onTabSelected. Selection changes from outside are watched
 * in a LaunchedEffect and also animate the highlight. Tab width is derived from the measured
 * maximum width, so all geometry is in pixels.
 */
package com.example.template.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastCoerceIn
import androidx.compose.ui.util.fastRoundToInt

import com.example.template.ui.utils.DampedDragAnimation

import kotlinx.coroutines.flow.collectLatest

@Composable
fun FrostedBottomTabs(
    selectedTabIndex: () -> Int,
    onTabSelected: (index: Int) -> Unit,
    tabsCount: Int,
    modifier: Modifier = Modifier,
    tabAreaModifier: Modifier = Modifier,
    containerHeight: Dp = 52.dp,
    overlayHeight: Dp = 44.dp,
    content: @Composable RowScope.() -> Unit
) {
    // Picks the light or dark background, border and highlight tints used below.
    val isLightTheme = !isSystemInDarkTheme()

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        BoxWithConstraints {
            val density = LocalDensity.current

            // Tab width in pixels: the ideal width, shrunk so that all tabs fit the available width
            val tabWidth = with(density) {
                // The 8dp spacer equals the 4dp padding on each side of the row and of the
                // highlight. For example, 4 tabs at density 1 ideally need 264px, and with 200px
                // available each tab gets (200 - 8) / 4 = 48px.
                val spacerWidth = 8.dp.toPx()
                ((TabIdealWidth.toPx() * tabsCount + spacerWidth)
                    .coerceAtMost(constraints.maxWidth.toFloat()) - spacerWidth) / tabsCount
            }
            val isLtr = LocalLayoutDirection.current == LayoutDirection.Ltr

            val scope = rememberCoroutineScope()
            // rememberUpdatedState lets the callbacks inside the once-remembered animation read
            // the latest selection, listener and tab width without rebuilding the animation.
            val currentSelectedTabIndexState = rememberUpdatedState(selectedTabIndex)
            val currentOnTabSelectedState = rememberUpdatedState(onTabSelected)
            val currentTabWidthState = rememberUpdatedState(tabWidth)

            // Holds the index the highlight was last sent toward, so the effect below can tell a
            // new outside selection from one this component just reported.
            val animationSelectedTabState = remember { mutableIntStateOf(currentSelectedTabIndexState.value()) }

            val damped = remember(scope) {
                DampedDragAnimation(
                    scope,
                    currentSelectedTabIndexState.value(),
                    0f..(tabsCount - 1).toFloat(),
                    0.001f,
                    1f,
                    1f,
                    {},
                    {
                        // Rounds the fractional position to the nearest tab, so 1.6 becomes 2, and
                        // clamps it to a valid index before animating there and notifying the
                        // caller.
                        val targetIndex = targetValue.fastRoundToInt()
                            .coerceIn(0, tabsCount - 1)
                        // Set before notifying the caller so that the snapshotFlow below sees a
                        // matching index and does not start a second animation.
                        animationSelectedTabState.value = targetIndex
                        animateToValue(targetIndex.toFloat())

                        currentOnTabSelectedState.value(targetIndex)
                    },
                    { _, dragAmount ->
                        val tabWidth = currentTabWidthState.value
                        // Converts drag pixels to tabs, so a 24px drag with 48px tabs moves half a
                        // tab. In right-to-left layouts the sign flips, so dragging left moves
                        // toward a later tab.
                        val delta = dragAmount.x / tabWidth * if (isLtr) 1f else -1f
                        val maxTabIndex = (tabsCount - 1).toFloat()
                        // Keeps the highlight between the first and last tab however far the
                        // finger travels.
                        val newValue = (targetValue + delta).fastCoerceIn(0f, maxTabIndex)
                        updateValue(newValue)
                    }
                )
            }

            // Keyed on Unit, this collector lives as long as the composition, and collectLatest
            // drops work on an older index when a newer one arrives.
            LaunchedEffect(Unit) {
                snapshotFlow { currentSelectedTabIndexState.value() }
                    .collectLatest {
                        if (it != animationSelectedTabState.value)
                        {
                            animationSelectedTabState.value = it
                            damped.animateToValue(it.toFloat())
                        }
                    }
            }

            Box(
                modifier = Modifier
                    .then(tabAreaModifier)
                    .width(with(density) {
                        // Matches the width cap above: 4 tabs of 48px plus 8px fill the full
                        // 200px.
                        val totalTabsWidth = tabWidth * tabsCount
                        val spacerWidth = 8.dp.toPx()
                        (totalTabsWidth + spacerWidth).toDp()
                    }),
                contentAlignment = Alignment.CenterStart,
            ) {
                Row(
                    modifier = Modifier
                        .clip(Capsule)
                        .background(Color(if (isLightTheme) 0xE6FAFAFA else 0xE6121212))
                        .border(
                            width = 1.dp,
                            color =
                                if (isLightTheme) Color.Black.copy(alpha = 0.06f)
                                else Color.White.copy(alpha = 0.10f),
                            shape = Capsule
                        )
                        .height(containerHeight)
                        .fillMaxWidth()
                        .padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    content()
                }

                // After the 4dp padding on each side, fillMaxWidth(1f / tabsCount) of 200px gives
                // (200 - 8) / 4 = 48px, so the highlight is exactly one tab wide.
                Box(
                    Modifier
                        .padding(horizontal = 4.dp)
                        .graphicsLayer {
                            if (isLtr)
                                // Reading damped.value inside graphicsLayer moves the highlight at
                                // the layer stage, so animation frames do not recompose the row. A
                                // value of 1.5 shifts it one and a half tabs.
                                translationX = damped.value * tabWidth
                            else
                                translationX = size.width - (damped.value + 1f) * tabWidth
                        }
                        .then(damped.modifier)
                        .clip(Capsule)
                        .background(if (isLightTheme) Color.Black.copy(alpha = 0.08f) else Color.White.copy(alpha = 0.12f))
                        .height(overlayHeight)
                        .fillMaxWidth(1f / tabsCount),
                )
            }
        }
    }
}

/**
 * Per-tab width used when space allows. The computed width can shrink below this but never exceeds
 * it.
 */
private val TabIdealWidth = 64.dp
