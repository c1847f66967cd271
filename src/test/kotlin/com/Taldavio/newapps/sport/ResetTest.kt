/*
 * Checks that the reset button sends a synthetic tap, first a down and then an up, at the
 * display's horizontal centre and 5 pixels from its top.
 */
package com.Taldavio.newapps.sport

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResetTest {
    @Test
    fun resetTapsTheTopCentreOfTheDisplay() {
        val activity = launchApp().get()
        shadowOf(Looper.getMainLooper()).idle()
        val received = mutableListOf<String>()
        // Robolectric lays a WebView out at 0x0, so the webview's full-screen parent takes its touches.
        (activity.findViewById<View>(R.id.webview).parent as View).setOnTouchListener { _, event ->
            received += "${event.action} ${event.rawX} ${event.rawY}"
            // Consuming the down is what keeps the matching up coming to this listener.
            true
        }
        activity.findViewById<View>(R.id.reset).performClick()
        // widthPixels / 2 is integer division and the raw coordinates are floats. For example, a
        // 320 px wide display expects "160.0 5.0".
        val top = "${activity.resources.displayMetrics.widthPixels / 2}.0 5.0"
        assertEquals(listOf("${MotionEvent.ACTION_DOWN} $top", "${MotionEvent.ACTION_UP} $top"), received)
    }
}
