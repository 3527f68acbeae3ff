// Stand-in for the ads SDK's interstitial part: a loaded ad stays loaded until shown; show()
// reports it shown at once and dismissed on the main looper, as if the user closed it.
package com.yandex.mobile.ads.interstitial

import android.content.Context
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.onMainLooper

interface InterstitialAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdShown()
    fun onAdDismissed()
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(impressionData: ImpressionData?)
}

class InterstitialAd(context: Context) {
    private var adUnitId = ""
    private var listener: InterstitialAdEventListener? = null
    var isLoaded = false
        private set

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setInterstitialAdEventListener(listener: InterstitialAdEventListener) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) = onMainLooper {
        isLoaded = true
        listener?.onAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        listener?.onAdShown()
        onMainLooper { listener?.onAdDismissed() }
    }
}
