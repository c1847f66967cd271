package com.Taldavio.newapps.sport

import android.os.Looper
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TouchTest {
    @Test
    fun countsTouchDownsNearTheBottomWhileAnAdIsLoaded() {
        val activity = launchApp().get()
        // Idling delivers the posted ad load, so mRewardedAd is set before the touches.
        shadowOf(Looper.getMainLooper()).idle()
        val bottom = activity.resources.displayMetrics.heightPixels
        fun touch(action: Int, y: Int) = activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y.toFloat(), 0))

        // On an 800 px display, a down at y 601 counts, while y 600, an up, or no loaded ad do
        // not.
        touch(MotionEvent.ACTION_DOWN, bottom - 199)
        assertEquals(1, activity.touchCounter)
        touch(MotionEvent.ACTION_DOWN, bottom - 200)
        touch(MotionEvent.ACTION_UP, bottom - 1)
        assertEquals(1, activity.touchCounter)
        activity.mRewardedAd = null
        touch(MotionEvent.ACTION_DOWN, bottom - 1)
        assertEquals(1, activity.touchCounter)
    }
}
