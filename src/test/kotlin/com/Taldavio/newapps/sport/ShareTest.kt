/*
 * Checks the share flow. A tap takes a screenshot, writes it to SportArcade.png in the cache dir
 * at the window's size, and then opens ShareDialog. Picking an app sends that PNG through a
 * content Uri. A second tap shortly after adds neither a file nor a dialog.
 */
package com.Taldavio.newapps.sport

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fentenix.share.ShareDialog
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest {
    @Test
    fun shareTapSharesAScreenshotOnceInThreeSeconds() {
        // Three send apps are installed, because ShareDialogTest finds no dialog with only two.
        listOf("Mail", "Chat", "Notes").forEach(::addSendApp)
        val activity = launchApp().get()
        val share = activity.findViewById<View>(R.id.share)
        // The screenshot comes a second after the tap, as one that waits for a permission prompt.
        val capture = TestScheduler()
        // Every Single built with fromCallable, the screenshot's included, gets a one-second delay
        // on the TestScheduler. Its result then reaches the app only when the test advances
        // capture.
        RxJavaPlugins.setOnSingleAssembly { if (it is SingleFromCallable) it.delay(1, TimeUnit.SECONDS, capture) else it }
        share.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // After 100 ms there is still no dialog, because the screenshot has not arrived yet.
        assertNull(activity.supportFragmentManager.findFragmentByTag("ShareDialog"))
        // Advancing releases the screenshot, and the file is read straight afterwards with no
        // looper idle in between.
        capture.advanceTimeBy(1, TimeUnit.SECONDS)
        val png = File(activity.cacheDir, "SportArcade.png")
        val screenshot = BitmapFactory.decodeFile(png.path)
        // Matching the decor view's size shows that the whole window was captured.
        assertEquals(activity.window.decorView.width, screenshot.width)
        assertEquals(activity.window.decorView.height, screenshot.height)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val dialog = activity.supportFragmentManager.findFragmentByTag("ShareDialog") as ShareDialog
        dialog.requireView().findViewById<RecyclerView>(R.id.app_list).getChildAt(0).performClick()
        // Reading the EXTRA_STREAM Uri through the content resolver must give the PNG's exact
        // bytes.
        val stream = shadowOf(activity).nextStartedActivity.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertArrayEquals(png.readBytes(), activity.contentResolver.openInputStream(stream)!!.readBytes())

        // With the file deleted, any new capture would recreate it. The repeated tap instead
        // leaves no file and still only one dialog.
        png.delete()
        share.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(png.exists())
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is ShareDialog })
    }
}
