/*
 * The test starts MainActivity, checks its three tab titles, and renders the whole window to
 * target/start.png with native graphics. Before checking, it pumps the main looper in short steps
 * while real time passes, so content fetched from the rule's server can arrive. texts() then walks
 * the drawn view tree depth-first and prints every visible, non-blank TextView text in tree order.
 */
package com.norsalix.art.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.coloring.book.color.by.numbers.painting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import com.norsalix.art.ContentServerRule
import org.junit.Rule
import com.norsalix.art.layOut

/** Starts the app as a user opens it, the library's pictures from the content-server replacement in stubs/; also the README's start command: it saves target/start.png and prints the screen's texts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * The rule gives this test its own copy of the stub content and its server URL.
     */
    @get:Rule val content = ContentServerRule()

    @Test
    fun startsOnTheHomeScreenWithItsThreeTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 40 rounds advance the looper by 2 s in all and sleep about 1 s of real time, so
        // background loads can post their results.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(25) }
        val tabs = activity.findViewById<TabLayout>(R.id.main_tabs)
        assertEquals(listOf("Library", "Events", "My Works"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val root = activity.window.decorView
        // Laying out at the bitmap's own size makes the draw fill the whole 1080 by 1920 image.
        root.layOut(1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to $png")
        println("Texts on screen: " + texts(root).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE is skipped along with all its children.
        view.visibility != View.VISIBLE -> emptyList()
        // TextView subclasses such as buttons count too; blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Children are visited in index order, so texts come out in layout-tree order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
