// Stand-in for the ads SDK's common part (com.yandex.mobile.ads is not served here): only the
// members that the app calls. It reaches no ad server; every load succeeds on the main looper.
package com.yandex.mobile.ads.common

import android.content.Context
import android.os.Handler
import android.os.Looper

fun interface InitializationListener {
    fun onInitializationCompleted()
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: InitializationListener) {
        onMainLooper { listener.onInitializationCompleted() }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestError

class ImpressionData

/** Runs [block] on the main looper after the current message, as the SDK's callbacks arrive. */
fun onMainLooper(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
