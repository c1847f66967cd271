/*
 * Hosts a game page in a WebView that is served from the app's own files by an embedded Netty
 * server on the loopback address, and adds rewarded ads and screenshot sharing around it. On
 * creation the activity copies the bundled web assets into internal storage, starts the server on
 * the port from a string resource, and points the WebView at index.html on that port. One rewarded
 * ad is held in mRewardedAd: caricanuovovideo fills it, visualizzavideo shows and clears it, and
 * each show, dismissal or failure to show starts a new load. The share button takes a screenshot,
 * writes it as a PNG into the cache directory, then opens the share dialog with that file's
 * content URI.
 */
package com.Taldavio.newapps.sport

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.fentenix.share.ShareDialog

import eu.bolt.screenshotty.Screenshot
import eu.bolt.screenshotty.ScreenshotBitmap
import eu.bolt.screenshotty.ScreenshotManagerBuilder
import eu.bolt.screenshotty.rx.RxScreenshotManager
import eu.bolt.screenshotty.rx.asRxScreenshotManager

import io.ktor.application.install
import io.ktor.features.ContentNegotiation
import io.ktor.gson.gson
import io.ktor.http.content.files
import io.ktor.http.content.static
import io.ktor.routing.routing
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import java.io.File
import java.io.FileOutputStream

class MainActivity : AppCompatActivity() {
    var WidthDisplay=0;
    var HeightDisplay=0;
    /**
     * Wall-clock time of the last accepted share tap, used to ignore taps within 3000 ms of it;
     * starting at 0 lets the first tap through.
     */
    var TimePrec:Long=0;
    /**
     * Delay in milliseconds before the insert-coin animation is hidden; passed as both the total
     * time and the tick interval of the timer in onCreate.
     */
    var TimeToWait:Long=6000;
    /**
     * Set in onCreate before initHttpServer and initWebViewContent run, and both depend on it; it
     * must parse as an Int or the server cannot be built.
     */
    lateinit var port:String;
    lateinit var server:ApplicationEngine;
    /**
     * Created on first use; results for request code 1234 only reach it because onActivityResult
     * forwards them.
     */
    private val screenshotManager: RxScreenshotManager by lazy {
        asRxScreenshotManager(
            ScreenshotManagerBuilder(this)
                .withPermissionRequestCode(1234)
                .build()
        )
    }

    public var file: File? = null
    lateinit var shortName:String;

    /**
     * Starts out already disposed, so makeScreenshot and onDestroy can always call dispose without
     * a null check.
     */
    public var screenshotSubscription: Disposable = Disposables.disposed()
    public var UriScreenShot:Uri?=null;


    var shareDialog:ShareDialog?=ShareDialog();
    public var mRewardedAd: RewardedAd? = null;
    public var touchCounter=0;
    /**
     * Set in onStop only when no ad is showing, so returning from an ad does not trigger another
     * one in onResume.
     */
    public var appStop:Boolean=false;
    public var adShowing:Boolean=false;
    /**
     * super is not called, so Back never finishes the activity; it only tries to show an ad.
     */
    override fun onBackPressed() {
        visualizzavideo();
    }
    override fun onStop() {
        super.onStop()
        appStop=!adShowing;
    }
    override fun onResume() {
        super.onResume()
        if (appStop){
            visualizzavideo();
            appStop=false;
        }
    }
    override fun onPause() {
        super.onPause()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        shortName=getString(R.string.AppName).replace(" ","");
        port=applicationContext.resources.getString(R.string.gate);
        // The file name is the app name with spaces removed, e.g. "My Game" gives "MyGame.png";
        // the file and its URI are computed once and reused for every screenshot.
        file=File(cacheDir,"$shortName.png");

        UriScreenShot= FileProvider.getUriForFile(this, getString(R.string.Authorities), file!!)
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this) {}
        // Test Device
        val configuration= RequestConfiguration.Builder()
            .setTestDeviceIds(listOf("6c45e3d6-2e47-4cc9-9175-15cffc358b6a","5ceeaa21-5f35-4b47-a927-4b6b43b4f2ab\n"))
            .build();
        MobileAds.setRequestConfiguration(configuration)
        // Starts the first ad load early so an ad may be ready by the first coin tap or Back
        // press.
        caricanuovovideo();


        // The copy must finish before the server starts, because the server serves filesDir
        // directly.
        copyWebResources()

        server = initHttpServer();
        // wait = false returns at once, so onCreate is not blocked by the server.
        server.start(wait = false)
        val webView = findViewById<android.webkit.WebView>(R.id.webview)
        initWebViewContent(webView)
        val displaymetrics = applicationContext.resources.displayMetrics
        WidthDisplay = displaymetrics.widthPixels
        HeightDisplay = displaymetrics.heightPixels

        findViewById<ImageView>(R.id.coin).setOnClickListener({
                v:View->
            findViewById<ImageView>(R.id.coin).visibility=View.GONE;
            visualizzavideo()
        })
        findViewById<ImageView>(R.id.reset).setOnClickListener({
                v:View->
            val downTime = SystemClock.uptimeMillis()
            val eventDown = MotionEvent.obtain(
                100,
                downTime,
                MotionEvent.ACTION_DOWN,
                (WidthDisplay/2).toFloat(),5f,
                0,
            )
            dispatchTouchEvent(eventDown)
            val eventUp = MotionEvent.obtain(
                100,
                downTime,
                MotionEvent.ACTION_UP,
                (WidthDisplay/2).toFloat(),5f,
                0,
            )
            dispatchTouchEvent(eventUp)
        })
        findViewById<WebView>(R.id.gifcoin).loadUrl("file:///android_asset/insertcoin.gif")

        // With equal duration and interval, onTick does nothing and onFinish hides the animation
        // after 6000 ms.
        object: CountDownTimer(TimeToWait,TimeToWait){
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                findViewById<WebView>(R.id.gifcoin).visibility=View.GONE;
            }
        }.start();
        shareDialog?.setType("text/plain")
        shareDialog?.setTitleDialog("Sharing ${getString(R.string.AppName)}")
        shareDialog?.setSubject(getString(R.string.AppName))
        shareDialog?.setText(getString(R.string.TextToShare)+getString(R.string.LinkApp));
         findViewById<ImageView>(R.id.share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Example: a tap at 10000 ms is accepted, one at 12500 ms (2500 later) is ignored,
                // one at 13100 ms is accepted.
                if(System.currentTimeMillis()-TimePrec>3000){
                    TimePrec=System.currentTimeMillis();
                    makeScreenshot();
                }
            }

        })

    }
    /**
     * On failure a 30-second timer calls this method again, so loading retries until it succeeds;
     * on success the ad is stored for visualizzavideo.
     */
    fun caricanuovovideo(){
        RewardedAd.load(this,
            getString(R.string.CodiceRewardMainUnidID),
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    object : CountDownTimer(30000,30000){
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            caricanuovovideo() }
                    }.start();
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                }
            }
        )
    }
    fun visualizzavideo(){
        // adShowing is raised before show so that onStop during the ad leaves appStop false; the
        // callback clears it on dismissal or failure.
        if (mRewardedAd != null) {
            adShowing=true;
            mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    caricanuovovideo();
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    adShowing=false;
                    caricanuovovideo();
                }

                override fun onAdDismissedFullScreenContent() {
                    adShowing=false;
                    caricanuovovideo();
                }

            }
        }
        mRewardedAd?.show(
            this,
            OnUserEarnedRewardListener { rewardItem ->
                caricanuovovideo()
                findViewById<ImageView>(R.id.coin).visibility=View.GONE;
                touchCounter=0;
            }
        )
        // Cleared right after show so the same ad is never shown twice; the callbacks above load
        // the next one.
        mRewardedAd = null;
    }
    /**
     * Each entry under assets/web is read fully into memory and written to filesDir under the same
     * name, replacing any earlier copy on every launch.
     */
    private fun copyWebResources() {
        var webResources = assets.list("web")
        webResources?.forEach {
            println(it)
            val inputStream = assets.open("web/$it")
            val outputFile = File(filesDir, it)
            val outputStream = FileOutputStream(outputFile)
            outputStream.write(inputStream.readBytes())
            outputStream.close()
            inputStream.close()
        }
    }

    private fun initHttpServer(): ApplicationEngine = embeddedServer(Netty, port = port.toInt(), host = "127.0.0.1") {
        install(ContentNegotiation) {
            gson { }
        }

        routing {

            static("") {
                files(filesDir)
            }

        }
    }
    private fun initWebViewContent(webView: android.webkit.WebView) {
        val settings = webView.settings
        settings.setJavaScriptEnabled(true)
        // Cached copies are used whenever present, even if stale, before the local server is
        // asked.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // Together with the next lines, this turns off long-press handling and its haptic feedback
        // in the WebView.
        webView.setOnLongClickListener { false }
        webView.requestFocus()
        webView.webChromeClient=WebChromeClient()
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.loadUrl("http://127.0.0.1:$port/index.html")
    }
    /**
     * Counts ACTION_DOWN touches in the bottom 200 px while an ad is loaded; with HeightDisplay
     * 2000, only y > 1800 counts. Every event is still passed on to super.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if(mRewardedAd != null){
                    if (y > HeightDisplay-200){
                        touchCounter+=1;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun makeScreenshot() {
        // Drops any capture still in progress, so only one subscription is live at a time.
        screenshotSubscription.dispose()
        screenshotSubscription = screenshotManager
            .makeScreenshot()
            .subscribe(::handleScreenshot, ::handleScreenshotError)
    }

    override fun onDestroy() {
        super.onDestroy()
        screenshotSubscription.dispose()
        // Zero grace and timeout periods stop the server immediately when the activity is
        // destroyed.
        server.stop(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding is required for the screenshot permission request to complete.
        screenshotManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleScreenshot(screenshot: Screenshot) {
        val fos: FileOutputStream
        // Only bitmap screenshots are written; any other kind throws.
        when (screenshot) {
            is ScreenshotBitmap -> {
            val bmp = screenshot.bitmap
            fos = FileOutputStream(file)
            // PNG is lossless, so the quality value of 90 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG,90,fos)
                    fos.flush()
                    fos.close();

                }
            else -> throw NoWhenBranchMatchedException()
        }
        // The share dialog opens once the screenshot is saved.
        object : CountDownTimer(100,100){
            override fun onTick(millisUntilFinished: Long) {
            }

            /**
             * Sets the URI only after the 100 ms delay, then shows the dialog with the saved
             * screenshot.
             */
            override fun onFinish() {
                shareDialog?.setImage(UriScreenShot);
                shareDialog?.show(supportFragmentManager); }
        }.start();
    }

    private fun handleScreenshotError(t: Throwable) {
        // Failures are only logged; the user gets no message and no dialog opens.
        Log.e(javaClass.simpleName, t.message, t)
    }


}
