package ru.ixrovio.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Card content for a menu entry in MoreScreen: its label. */
internal fun MoreItemLabel(label: String): @Composable ColumnScope.() -> Unit = {
    Text(text = label, modifier = Modifier.padding(16.dp))
}
