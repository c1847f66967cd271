/*
 * Checks that the insert-coin banner loads the bundled GIF from the asset URL and hides after six
 * seconds of looper time.
 */
package com.Taldavio.newapps.sport

import android.os.Looper
import android.view.View
import android.webkit.WebView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    @Test
    fun insertCoinBannerShowsTheGifForSixSeconds() {
        val activity = launchApp().get()
        val banner = activity.findViewById<WebView>(R.id.gifcoin)
        assertEquals("file:///android_asset/insertcoin.gif", shadowOf(banner).lastLoadedUrl)
        // Opening the asset throws if insertcoin.gif is missing, so the loaded URL points at a
        // real file.
        activity.assets.open("insertcoin.gif").close()

        // 5900 ms leaves the banner visible, and the next 100 ms reaches 6000 ms, when it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900))
        assertEquals(View.VISIBLE, banner.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.GONE, banner.visibility)
    }
}
