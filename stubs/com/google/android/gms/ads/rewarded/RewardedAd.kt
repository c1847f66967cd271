// Stand-in for the rewarded ad of Google Mobile Ads, an ad service that is not served here and is not
// rebuilt: a load answers on the main thread and fails while the device has no network, and show runs
// the callbacks in the order a watched ad gives them (shown, reward earned, then dismissed on the main
// thread, as the ad's screen closes later).
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RewardItem

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class RewardedAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        listener.onUserEarnedReward(RewardItem())
        Handler(Looper.getMainLooper()).post { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            val online = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true
            Handler(Looper.getMainLooper()).post {
                if (online) loadCallback.onAdLoaded(RewardedAd()) else loadCallback.onAdFailedToLoad(LoadAdError())
            }
        }
    }
}
