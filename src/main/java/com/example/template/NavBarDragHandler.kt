/*
 * Handles vertical drags on the nav bar: each nonzero drag step cancels any running rebound and
 * moves the activity's offset, and ending or cancelling the drag settles the bar back.
 */
package com.example.template

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class NavBarDragHandler(
    private val settleNavBarBack: () -> Unit,
    private val activity: MainActivity,
    private val navBarHideY: MutableFloatState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragEnd = { settleNavBarBack() },
            onDragCancel = { settleNavBarBack() },
            onVerticalDrag = { change, dragAmount ->
                if (dragAmount != 0f) {
                    activity.navBarReboundJob?.cancel()
                    // Clamped at 0, so dragging up never lifts the bar above rest; e.g. offset 5
                    // with drag -12 gives 0.
                    activity.navBarOffsetY = (activity.navBarOffsetY + dragAmount).coerceAtLeast(0f)
                }
                // Dragging past the hide line hides the nav bar
                if (change.position.y >= navBarHideY.floatValue) {
                    activity.navBarVisible = false
                }
            }
        )
    }
}
