// Stand-in for the ads SDK's banner part: a view that shows the ad unit id it loaded for.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.onMainLooper

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER_320x50 = AdSize(320, 50)
    }
}

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(impressionData: ImpressionData?)
}

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    private var adUnitId = ""
    private var listener: BannerAdEventListener? = null

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdSize(adSize: AdSize) {
        height = (adSize.height * resources.displayMetrics.density).toInt()
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener) {
        this.listener = listener
    }

    /** The listener that is set when the load ends hears of it. */
    fun loadAd(request: AdRequest) = onMainLooper {
        text = adUnitId
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.LTGRAY)
        listener?.onAdLoaded()
    }
}
