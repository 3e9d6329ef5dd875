/*
 * Runs parseSvgString on small SVG strings and checks how style passes from groups to paths, that
 * every parsed path starts unfilled, and that a malformed colour fails the parse.
 */
package com.ixvonix.lib

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SvgPictureLoaderTest {
    @Test
    fun pathsTakeTheirOwnStyleOrTheirGroupsAndStartUnfilled() {
        val svg = """<svg width="10" height="10">
<g style="fill:#00FF00;stroke:#000000;stroke-width:2">
<path d="M0,0 L5,0 L5,5 Z"/>
<path style="fill:#0000FF" d="M5,5 L10,5 L10,10 Z"/>
</g>
<path style="fill:none" d="M0,0 L1,1 Z"/>
</svg>"""
        val values = ArrayList<SvgValue>()
        assertTrue(parseSvgString(values, svg))
        // One entry per path, in document order.
        assertEquals(3, values.size)
        assertEquals(Color.GREEN, values[0].paintFill.color)
        assertEquals(2f, values[0].paintStroke.strokeWidth)
        assertEquals(Color.BLUE, values[1].paintFill.color)
        assertNotNull(values[1].path)
        assertFalse(values[2].hasFill)
        assertTrue(values.all { it.fillDisabled })
    }

    @Test
    fun aBrokenPictureIsRejected() {
        // The parse returns false for the colour #XYZ.
        assertFalse(parseSvgString(ArrayList(), "<path style=\"fill:#XYZ\" d=\"M0,0 L1,1 Z\"/>"))
    }
}
