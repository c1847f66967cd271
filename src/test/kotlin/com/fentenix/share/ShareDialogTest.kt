/*
 * Checks ShareDialog against the installed ACTION_SEND apps. With two apps a share tap shows no
 * dialog. With a third, the grid lists the apps in install order and shortens long labels. Tapping
 * one starts that app with the subject, text, screenshot Uri and a read grant.
 */
package com.fentenix.share

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Taldavio.newapps.sport.R
import com.Taldavio.newapps.sport.addSendApp
import com.Taldavio.newapps.sport.launchApp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {
    @Test
    fun listsTheSendAppsAndSendsToTheTappedOneOrClosesWithFewerThanThree() {
        // A SpannableString label checks that a non-String CharSequence still shows as plain text.
        addSendApp(SpannableString("Mail"))
        // "Ten chars!" has ten characters and is kept whole. The eleven-character "Eleven char"
        // becomes its first nine characters plus "..".
        addSendApp("Ten chars!")
        val activity = launchApp().get()
        val share = activity.findViewById<View>(R.id.share)
        fun openDialog(): ShareDialog? {
            // TimePrec is zeroed before every tap, so each call starts from the same state
            // whatever the earlier tap left.
            activity.TimePrec = 0
            share.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return activity.supportFragmentManager.findFragmentByTag("ShareDialog") as ShareDialog?
        }
        // Only two send apps are installed here, so no dialog is found.
        assertNull(openDialog())

        val longLabel = addSendApp("Eleven char")
        val grid = openDialog()!!.requireView().findViewById<RecyclerView>(R.id.app_list)
        val labels = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.label).text.toString() }
        assertEquals(listOf("Mail", "Ten chars!", "Eleven ch.."), labels)

        // The third cell is the app with the shortened label, and the started intent must name its
        // package and activity.
        grid.getChildAt(2).performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(longLabel.activityInfo.packageName, longLabel.activityInfo.name), sent.component)
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertEquals(activity.getString(R.string.AppName), sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(activity.getString(R.string.TextToShare) + activity.getString(R.string.LinkApp), sent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(activity.UriScreenShot, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The read-grant flag lets the chosen app open the screenshot's content Uri.
        assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
