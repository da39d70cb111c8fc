/*
 * Gives each tab an equal-width, full-height capsule cell that handles its own click. The bar's
 * Row supplies the RowScope whose weight splits the width, so four tabs in a 400 px row get 100 px
 * each.
 */
package com.example.template.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

/** A fully rounded shape. */
val Capsule = RoundedCornerShape(percent = 50)

/** One tab: an equal share of the row, clickable, its content centred. */
@Composable
fun RowScope.FrostedBottomTab(onClick: () -> Unit, content: @Composable BoxScope.() -> Unit) {
    // Clipping before clickable keeps the press indication inside the capsule.
    Box(
        Modifier.weight(1f).fillMaxHeight().clip(Capsule).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
        content = content
    )
}
