/*
 * Starts the app by drawing edge to edge behind system bars, initializing Api with the application
 * context, then setting the composed UI.
 */
package ru.ixrovio.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat

class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()
    WindowCompat.setDecorFitsSystemWindows(window, false)
    // Api.init runs before setContent, ahead of any composed UI.
    Api.init(applicationContext)
    setContent { ui.N3App() }
  }
}
