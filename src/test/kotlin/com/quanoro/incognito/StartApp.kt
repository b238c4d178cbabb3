/*
 * Runs the app as a user launch would and reports where it lands. It prints the final activity's
 * class name and every non-blank text in visible views, then draws the decor view into a PNG. The
 * fixed 411x891 dp xhdpi qualifiers and native graphics mode give real pixels at a set size. The
 * output path can be changed with the start.png system property.
 */
package com.quanoro.incognito

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): launches the app from the launcher intent, follows the activities it
 * starts, prints the screen it lands on and writes it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@RunWith(RobolectricTestRunner::class)
class StartApp : AppTest() {

    @Test
    fun start() {
        val activity = launch()
        val decor = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        visibleTexts(decor).forEach { println("  $it") }
        // Sized from the decor view; if it had width or height 0, createBitmap would throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png", "target/start-screen.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: ${png.absolutePath}")
    }

    /**
     * Walks the tree depth-first. A view that is INVISIBLE or GONE drops its whole subtree, a
     * TextView (buttons included) gives its text if that is not blank, and any other view adds
     * nothing.
     */
    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
