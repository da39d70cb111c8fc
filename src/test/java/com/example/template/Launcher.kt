/*
 * It renders the activity with native graphics and asserts nothing, so it fails only if composing,
 * capturing or writing the file throws.
 */
package com.example.template

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Starts the app under Robolectric, the Android host here: prints the screen and saves target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Lets composition and the AndroidView update block run, so lastLoadedUrl is set before it
        // is printed.
        rule.waitForIdle()
        println(rule.onRoot().printToString())
        println("WebView loads: " + shadowOf(rule.activity.webView).lastLoadedUrl)
        // The path is relative to the working directory, and the output stream throws if target is
        // missing; use closes the stream.
        File("target/screen.png").outputStream().use {
            // PNG is lossless, so the quality argument 100 is ignored.
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
