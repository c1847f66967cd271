/*
 * Checks that the rewarded ad runs when back is pressed, when the coin is tapped and when the
 * activity returns from the background, and that it runs with the coin visible and touchCounter at
 * 5. After each run the coin is hidden, the counter is 0 and a fresh ad has replaced the old one.
 * Coming back from the ad's own screen must not start another ad. An offline load failure is
 * retried later, not in a tight loop.
 */
package com.Taldavio.newapps.sport

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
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
        val looper = shadowOf(Looper.getMainLooper())
        // The first idle delivers the load result that is posted to the main looper, so
        // mRewardedAd is set. The shown ad is kept to check that a different one is loaded
        // afterwards.
        fun showsAd(trigger: () -> Unit) {
            looper.idle()
            val shown = activity.mRewardedAd
            assertNotNull(shown)
            coin.visibility = View.VISIBLE
            activity.touchCounter = 5
            trigger()
            // Runs the posted dismissal and the reload's posted result, which both come after
            // trigger returns.
            looper.idle()
            assertEquals(View.GONE, coin.visibility)
            assertEquals(0, activity.touchCounter)
            assertNotSame(shown, activity.mRewardedAd)
        }
        showsAd { activity.onBackPressed() }
        showsAd { coin.performClick() }
        showsAd { controller.pause().stop().restart().resume() }

        // The ad's own screen stops the activity while it shows: coming back from it shows no other ad.
        looper.idle()
        activity.onBackPressed()
        activity.touchCounter = 5
        // The stop comes before the idle, so the posted dismissal arrives while the activity is
        // stopped, as it does under the ad's screen.
        controller.pause().stop()
        looper.idle()
        controller.restart().resume()
        looper.idle()
        assertEquals(5, activity.touchCounter)

        // Offline, a failed load is tried again after a pause, not at once.
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val network = shadowOf(connectivity)
        val online = connectivity.activeNetworkInfo
        network.setActiveNetworkInfo(null)
        activity.onBackPressed()
        // At most ten queued tasks run. An idle looper afterwards shows that the failed load did
        // not repost itself at once.
        repeat(10) { if (!looper.isIdle) looper.runOneTask() }
        assertTrue(looper.isIdle)
        network.setActiveNetworkInfo(online)
        // After the network is restored, 30 seconds of looper time let the delayed retry run and
        // succeed.
        looper.idleFor(Duration.ofSeconds(30))
        assertNotNull(activity.mRewardedAd)
    }
}
