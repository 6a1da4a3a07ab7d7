/*
 * Runs the app to its welcome screen, draws the window into a PNG at target/screen.png and prints
 * every text node, so the screen can be inspected without a device.
 */
package ru.ixrovio.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (see README): MainActivity against the stand-in, a PNG of its screen and its texts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        waitText("Регистрация")
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        val file = File("target/screen.png").absoluteFile
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file")
        // The empty substring matches every node with text, and the unmerged tree lists each text
        // on its own.
        for (node in compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes())
            println("Text: " + node.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString())
    }
}
