/*
 * Wraps a bounded Animatable that tracks a dragged element. Callers jump it with updateValue
 * during a drag and spring it with animateToValue on release, while targetValue records where it
 * was last sent. The modifier scales the element while pressed and routes drag start, steps and
 * end or cancel to the three callbacks. These run with this object as receiver, so they can call
 * the methods directly. Every call launches a coroutine in the caller's scope, and Animatable
 * cancels a running animation when a newer snap or animation starts.
 */
package com.example.template.ui.utils

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A value in [valueRange] that follows drag steps and springs to where it is sent; [modifier] detects the drags. */
class DampedDragAnimation(
    private val animationScope: CoroutineScope,
    initialValue: Int,
    valueRange: ClosedRange<Float>,
    visibilityThreshold: Float,
    private val initialScale: Float,
    private val pressedScale: Float,
    private val onDragStarted: DampedDragAnimation.(position: Offset) -> Unit,
    private val onDragStopped: DampedDragAnimation.() -> Unit,
    private val onDrag: DampedDragAnimation.(size: IntSize, dragAmount: Offset) -> Unit
) {
    /**
     * The bounds clamp both snaps and animations: with a range of 0..3, snapTo(5) settles at 3.
     */
    private val animatable = Animatable(initialValue.toFloat(), visibilityThreshold).apply {
        updateBounds(valueRange.start, valueRange.endInclusive)
    }
    /**
     * Read inside graphicsLayer, so a press change only redraws the layer.
     */
    private var pressed by mutableStateOf(false)

    val value: Float get() = animatable.value
    /**
     * Set synchronously, before the launched coroutine runs, so it reflects the request while
     * value still lags behind.
     */
    var targetValue = initialValue.toFloat()
        private set

    fun updateValue(value: Float) {
        targetValue = value
        animationScope.launch { animatable.snapTo(value) }
    }

    fun animateToValue(value: Float) {
        targetValue = value
        animationScope.launch { animatable.animateTo(value) }
    }

    /**
     * scaleY copies scaleX so the element scales uniformly.
     */
    val modifier: Modifier = Modifier
        .graphicsLayer {
            scaleX = if (pressed) pressedScale else initialScale
            scaleY = scaleX
        }
        .pointerInput(Unit) {
            // A single lambda serves both end and cancel, so pressed is always cleared however the
            // gesture finishes.
            val stop = {
                pressed = false
                onDragStopped()
            }
            // onDrag receives the node's size so callbacks can turn pixels into values;
            // dragAmount.x / size.width gives the distance in element widths.
            detectDragGestures(
                onDragStart = {
                    pressed = true
                    onDragStarted(it)
                },
                onDragEnd = stop,
                onDragCancel = stop,
                onDrag = { _, dragAmount -> onDrag(size, dragAmount) }
            )
        }
}
