/*
 * Eases the activity's offset from its current value to 0 over 200 ms, writing each frame's value
 * back as it goes.
 */
package com.example.template

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween

// Animates the nav bar offset back to 0
internal suspend fun settleNavBarBackAnimation(activity: MainActivity) {
    animate(activity.navBarOffsetY, 0f, animationSpec = tween(durationMillis = 200, easing = FastOutSlowInEasing)) { value, _ ->
        activity.navBarOffsetY = value
    }
}
