// Small working replacement for the screenshot library eu.bolt:screenshotty, which is not served here:
// the members MainActivity calls. A screenshot is the activity's window (its decor view) drawn into a
// Bitmap; drawing needs no permission, so the permission request code and activity results are unused.
package eu.bolt.screenshotty

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas

interface Screenshot

class ScreenshotBitmap(val bitmap: Bitmap) : Screenshot

class ScreenshotManager(private val activity: Activity) {
    fun makeScreenshot(): Screenshot {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return ScreenshotBitmap(bitmap)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}

class ScreenshotManagerBuilder(private val activity: Activity) {
    fun withPermissionRequestCode(requestCode: Int) = this
    fun build() = ScreenshotManager(activity)
}
