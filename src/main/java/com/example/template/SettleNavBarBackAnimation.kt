package com.example.template

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween

// Animates the nav bar offset back to 0
internal suspend fun settleNavBarBackAnimation(activity: MainActivity) {
    val startY = activity.navBarOffsetY
    // Always 200 ms whatever the distance, starting from the current offset.
    val animationSpec = tween<Float>(durationMillis = 200, easing = FastOutSlowInEasing)
    animate(startY, 0f, animationSpec = animationSpec) { value, _ ->
        activity.navBarOffsetY = value
    }
}
