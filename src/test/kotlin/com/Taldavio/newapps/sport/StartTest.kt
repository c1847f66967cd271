package com.Taldavio.newapps.sport

import android.view.WindowManager
import android.webkit.WebView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsFullscreenAndServesTheBundledPages() {
        val controller = launchApp()
        val activity = controller.get()
        val site = "http://127.0.0.1:${activity.getString(R.string.gate)}"
        val webView = activity.findViewById<WebView>(R.id.webview)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals("$site/index.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)

        val page = activity.assets.open("web/index.html").readBytes()
        assertArrayEquals(page, File(activity.filesDir, "index.html").readBytes())
        assertArrayEquals(page, URL("$site/index.html").readBytes())
        assertEquals(404, (URL("$site/missing.html").openConnection() as HttpURLConnection).responseCode)

        // A new instance, as after a rotation, serves the pages on the same port.
        controller.recreate()
        assertArrayEquals(page, URL("$site/index.html").readBytes())

        println("Started ${activity.localClassName}; its webview shows $site/index.html")
        // -Dhold=N keeps the app and its server up for N seconds, to open the page in a browser.
        Thread.sleep(1000L * Integer.getInteger("hold", 0))
    }
}
