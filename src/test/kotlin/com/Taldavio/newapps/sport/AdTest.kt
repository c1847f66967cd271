package com.Taldavio.newapps.sport

import android.os.Looper
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdTest {
    @Test
    fun rewardedAdIsShownOnBackCoinAndReturnAndReloaded() {
        val controller = launchApp()
        val activity = controller.get()
        val coin = activity.findViewById<ImageView>(R.id.coin)
        fun showsAd(trigger: () -> Unit) {
            shadowOf(Looper.getMainLooper()).idle()
            val shown = activity.mRewardedAd
            assertNotNull(shown)
            coin.visibility = View.VISIBLE
            activity.touchCounter = 5
            trigger()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.GONE, coin.visibility)
            assertEquals(0, activity.touchCounter)
            assertNotSame(shown, activity.mRewardedAd)
        }
        showsAd { activity.onBackPressed() }
        showsAd { coin.performClick() }
        showsAd { controller.pause().stop().restart().resume() }
    }
}
