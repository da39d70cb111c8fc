/*
 * Renders the bottom tab row from the activity's link items, one frosted tab per item, and
 * clicking a tab writes its index to the activity's selectedIndex. Every tab reads that shared
 * index when drawn, so selection state lives in the activity.
 */
package com.example.template

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.template.ui.components.FrostedBottomTab

/** Tab row content for the frosted bottom tabs: one tab per link item, tinted by selection. */
@Composable
internal fun RowScope.FrostedTabsContent(
    activity: MainActivity,
    tabAccentColor: Color,
    tabUnselectedColor: Color
) {
    activity.linkItems.forEachIndexed { index, item ->
        FrostedBottomTab(
            onClick = { activity.selectedIndex = index }
        ) {
            // Only the tab whose index equals selectedIndex gets the accent color; the others use
            // the unselected color.
            val color = if (activity.selectedIndex == index) tabAccentColor else tabUnselectedColor
            // An empty icon name falls back to a text label, so items without icons still show
            // their title.
            if (item.icon.isNotEmpty()) {
                Image(
                    painter = painterResource(id = activity.iconRes(item.icon)),
                    contentDescription = item.title,
                    modifier = Modifier.size(20.dp),
                    colorFilter = ColorFilter.tint(color)
                )
            } else {
                Text(item.title, color = color, style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium))
            }
        }
    }
}
