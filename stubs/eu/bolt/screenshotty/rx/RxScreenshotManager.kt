// Small working replacement for eu.bolt:screenshotty-rx, which is not served here: hands the
// ScreenshotManager's screenshot on through an RxJava 2 Single, taken on subscription; a failure
// reaches the error consumer.
package eu.bolt.screenshotty.rx

import android.content.Intent
import eu.bolt.screenshotty.Screenshot
import eu.bolt.screenshotty.ScreenshotManager
import io.reactivex.Single

class RxScreenshotManager(private val screenshotManager: ScreenshotManager) {
    fun makeScreenshot(): Single<Screenshot> = Single.fromCallable { screenshotManager.makeScreenshot() }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        screenshotManager.onActivityResult(requestCode, resultCode, data)
}

fun asRxScreenshotManager(screenshotManager: ScreenshotManager) = RxScreenshotManager(screenshotManager)
