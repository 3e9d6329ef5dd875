package com.norsalix.art

import android.os.Looper
import android.view.View
import com.norsalix.contentserver.ContentServer
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** Serves a fresh copy of stubs/content-server through the content-server replacement for one test, as content.server.url. */
class ContentServerRule : ExternalResource() {
    /** The copy that the server reads; a test may change its files. */
    lateinit var data: File
        private set
    lateinit var server: ContentServer
        private set

    override fun before() {
        data = Files.createTempDirectory("content").toFile()
        File("stubs/content-server").copyRecursively(data)
        server = ContentServer(data)
        System.setProperty("content.server.url", server.start())
    }

    override fun after() {
        server.stop()
        System.clearProperty("content.server.url")
    }
}

/** Runs the main looper until [condition] holds; fails after ten seconds. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Measures and lays out the view at the given size, so that a list binds its rows. */
fun View.layOut(width: Int = 1080, height: Int = 1600) {
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, width, height)
}
