// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is not
// served here and is not rebuilt: plain classes with the members MainActivity calls, so that its code
// runs. No ad is fetched or drawn.
package com.google.android.gms.ads

import android.content.Context

open class AdError

class LoadAdError : AdError()

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class RequestConfiguration {
    class Builder {
        fun setTestDeviceIds(testDeviceIds: List<String>) = this
        fun build() = RequestConfiguration()
    }
}

class RewardItem

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete()
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) = listener.onInitializationComplete()

    @JvmStatic
    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {}
}
