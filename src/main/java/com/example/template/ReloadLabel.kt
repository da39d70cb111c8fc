/*
 * Shows the reload label, in Chinese when zh is true, else in English.
 */
package com.example.template

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ReloadLabel(zh: Boolean) {
    Text(if (zh) "重新加载" else "Reload")
}
