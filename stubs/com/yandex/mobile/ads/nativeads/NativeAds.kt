// Stand-in for the ads SDK's native ads part: a loaded ad binds by showing, in the binder's title
// view, the ad unit id that it was loaded for.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.onMainLooper

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class NativeAdException(message: String) : Exception(message)

interface NativeAdLoadListener {
    fun onAdLoaded(nativeAd: NativeAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

class NativeAdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = NativeAdRequestConfiguration(adUnitId)
    }
}

class NativeAdLoader(context: Context) {
    private var listener: NativeAdLoadListener? = null

    fun setNativeAdLoadListener(listener: NativeAdLoadListener) {
        this.listener = listener
    }

    /**
     * Unlike the SDK, which requests an ad from its server and can fail, this loader always
     * succeeds on the main looper with a NativeAd holding only the unit id.
     */
    fun loadAd(configuration: NativeAdRequestConfiguration) = onMainLooper {
        listener?.onAdLoaded(NativeAd(configuration.adUnitId))
    }
}

class NativeAd(private val adUnitId: String) {
    @Throws(NativeAdException::class)
    fun bindNativeAd(binder: NativeAdViewBinder) {
        val titleView = binder.titleView ?: throw NativeAdException("The binder has no title view")
        titleView.text = adUnitId
    }
}

class NativeAdViewBinder private constructor(val titleView: TextView?) {
    /** Views other than the title are taken and left as the layout draws them. */
    class Builder(nativeAdView: NativeAdView) {
        private var titleView: TextView? = null

        fun setAgeView(view: TextView?) = this
        fun setBodyView(view: TextView?) = this
        fun setCallToActionView(view: TextView?) = this
        fun setDomainView(view: TextView?) = this
        fun setFaviconView(view: ImageView?) = this
        fun setIconView(view: ImageView?) = this
        fun setMediaView(view: MediaView?) = this
        fun setPriceView(view: TextView?) = this
        fun setRatingView(view: View?) = this
        fun setReviewCountView(view: TextView?) = this
        fun setSponsoredView(view: TextView?) = this
        fun setWarningView(view: TextView?) = this
        fun setTitleView(view: TextView?) = apply { titleView = view }
        fun build() = NativeAdViewBinder(titleView)
    }
}
