/*
 * Shows one WebView under a reload button, with a bottom tab bar laid over it that is built from
 * three parallel string arrays. The selected index is Compose state, and the AndroidView update
 * block reads it, so changing it loads that tab's link. The bar's drag handler shares
 * navBarOffsetY, the measured bar height in navBarHideY, and the rebound job launched through
 * settleNavBarBack. When navBarVisible is false, the bar leaves composition. The state sits on the
 * activity so that composables and tests can read it.
 */
package com.example.template

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Button
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.viewinterop.AndroidView

import com.example.template.ui.components.FrostedBottomTabs

import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** A bottom tab's link: [icon] is a drawable name, empty for a text-only tab. */
data class LinkItem(val title: String, val icon: String, val url: String)

class MainActivity : ComponentActivity() {
    /**
     * The titles array sets the item count, and icons and URLs are matched to it by index. With 4
     * titles there are 4 items, and a shorter icon or URL array throws when indexed.
     */
    val linkItems: List<LinkItem> by lazy {
        val icons = resources.getStringArray(R.array.link_icons)
        val urls = resources.getStringArray(R.array.link_urls)
        resources.getStringArray(R.array.link_titles).mapIndexed { i, title -> LinkItem(title, icons[i], urls[i]) }
    }
    /**
     * Snapshot state: the AndroidView update block reads it, so each change reruns loadUrl.
     */
    var selectedIndex by mutableIntStateOf(0)
    /**
     * Read only inside the offset lambda, at placement, so moving the bar needs no recomposition.
     */
    var navBarOffsetY by mutableFloatStateOf(0f)
    var navBarVisible by mutableStateOf(true)
    /**
     * Each settleNavBarBack call replaces this with the newly launched rebound coroutine.
     */
    var navBarReboundJob: Job? = null
    /**
     * Created on first access, and the same instance serves the AndroidView factory and the tests.
     */
    val webView by lazy { WebView(this) }

    /**
     * getIdentifier returns 0 when no drawable has that name, as for the empty icon of a text-only
     * tab.
     */
    fun iconRes(name: String): Int = resources.getIdentifier(name, "drawable", packageName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val scope = rememberCoroutineScope()
            // Set to the bar's measured height in pixels; a bar 80 px tall gives 80f.
            val navBarHideY = remember { mutableFloatStateOf(0f) }
            // Launches in the composition's scope, so the rebound is cancelled if this content
            // leaves composition.
            val settleNavBarBack = { navBarReboundJob = scope.launch { settleNavBarBackAnimation(this@MainActivity) } }
            Column(Modifier.fillMaxSize()) {
                Button(onClick = { webView.reload() }) {
                    // Only the first locale's language code counts, and it must equal zh exactly.
                    ReloadLabel(resources.configuration.locales[0].language == "zh")
                }
                Box(Modifier.fillMaxSize()) {
                    // The update block runs at first composition and again whenever selectedIndex
                    // changes.
                    AndroidView({ webView }, Modifier.fillMaxSize()) { it.loadUrl(linkItems[selectedIndex].url) }
                    if (navBarVisible) {
                        // onSizeChanged and pointerInput come before offset, so they see the bar's
                        // unshifted bounds, and the measured height does not depend on how far the
                        // bar has been dragged.
                        FrostedBottomTabs(
                            selectedTabIndex = { selectedIndex },
                            onTabSelected = { selectedIndex = it },
                            tabsCount = linkItems.size,
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .onSizeChanged { navBarHideY.floatValue = it.height.toFloat() }
                                .pointerInput(Unit, NavBarDragHandler(settleNavBarBack, this@MainActivity, navBarHideY))
                                .offset { IntOffset(0, navBarOffsetY.roundToInt()) }
                        ) {
                            FrostedTabsContent(this@MainActivity, Color(0xFF1565C0), Color(0xFF757575))
                        }
                    }
                }
            }
        }
    }
}
