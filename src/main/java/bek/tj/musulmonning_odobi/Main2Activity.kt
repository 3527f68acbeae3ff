/*
 * Shows one entry, a title and a description taken from MainActivity's shared lists at
 * LangIndex.current, with adjustable font size, sharing, copying and ads. The font size is read
 * from preferences in onCreate and saved again on every zoom step, so the next visit starts at the
 * same size. An interstitial ad is requested only when five minutes have passed since one was last
 * shown. Closing then goes through finish(), which shows a loaded ad first, and the ad's dismiss
 * callback calls finish() again to close the screen. A banner is loaded at the same time and
 * placed in the layout frame once it arrives.
 */
package bek.tj.musulmonning_odobi

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

class Main2Activity : AppCompatActivity() {

    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Assigned in onCreate and read later by the zoom handlers and the interstitial's shown
     * callback.
     */
    lateinit var prefs: SharedPreferences
    /**
     * Default of 18 sp, used when nothing is saved yet. The zoom items move it in whole steps
     * between 12 and 24.
     */
    private var textSize = 18f

    /**
     * If a loaded interstitial exists, the screen is not closed here. The ad is shown instead, and
     * its onAdDismissed callback calls finish() a second time to close it.
     */
    override fun finish() {
        if (interstitialAd == null || !interstitialAd!!.isLoaded) {
            super.finish()
        } else {
            interstitialAd?.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The toolbar's up arrow goes through finish(), so it passes the same ad check as other
        // ways of closing.
        toolbar.setNavigationOnClickListener { finish() }
        titleView = findViewById<TextView>(R.id.tv_text)
        descView = findViewById<TextView>(R.id.tv_desc)
        // LangIndex.current must be a valid index in both titles and subtitles, or these lookups
        // throw.
        titleView?.text = MainActivity.titles[LangIndex.current]
        descView?.text = MainActivity.subtitles[LangIndex.current]

        prefs = getSharedPreferences("theme_prefs_key", Context.MODE_PRIVATE)
        textSize = prefs.getFloat("text_font_size", textSize)
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        descView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        // A default of 0 means that when no ad has ever been shown, the time check below always
        // passes.
        val showTime = prefs.getLong("interstitial_showed_time", 0)
        // The gap is 300000 ms, which is five minutes. For example, if the last ad was shown four
        // minutes ago, no ad is created, interstitialAd stays null, and finish() closes the screen
        // directly.
        if (System.currentTimeMillis() - showTime > 300000) {
            interstitialAd = InterstitialAd(this)
            interstitialAd?.setAdUnitId(resources.getString(R.string.yandex_mezh_id))
            interstitialAd?.setInterstitialAdEventListener(object : InterstitialAdEventListener {
                override fun onAdLoaded() {
                    Log.d("TAGTAG", "onAdLoaded")
                }

                override fun onAdFailedToLoad(error: AdRequestError) {
                    Log.d("TAGTAG", "onAdFailedToLoad")
                }

                override fun onAdShown() {
                    // Records when the ad was shown; the five-minute check in onCreate compares
                    // against this time.
                    prefs.edit().putLong("interstitial_showed_time", System.currentTimeMillis()).apply()
                }

                override fun onAdDismissed() {
                    // Finishes the closing that finish() put off when it showed the ad.
                    finish()
                }

                override fun onAdClicked() {

                }

                override fun onLeftApplication() {
                }

                override fun onReturnedToApplication() {

                }

                override fun onImpression(p0: ImpressionData?) {
                }

            })
            interstitialAd?.loadAd(AdRequest.Builder().build())
        }

        var mAdView = BannerAdView(this)
        mAdView.setAdUnitId(resources.getString(R.string.yandex_ban_2_id))
        mAdView.setAdSize(AdSize.BANNER_320x50)

        var adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // The banner is attached to the layout only after it loads, so the frame is added and made
        // visible only once there is content; a later refresh finds it attached already.
        mAdView.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {

                if (mAdView.parent == null) findViewById<FrameLayout>(R.id.frameLayout).addView(mAdView)
                findViewById<FrameLayout>(R.id.frameLayout).visibility = View.VISIBLE

            }

            override fun onAdFailedToLoad(p0: AdRequestError) {
            }

            override fun onAdClicked() {
            }

            override fun onLeftApplication() {

            }

            override fun onReturnedToApplication() {

            }

            override fun onImpression(p0: ImpressionData?) {

            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu2, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.zoomIncrease -> {
                // The limits are checked before each step. Starting from 18, six increases reach
                // 24 and further taps do nothing; decreases likewise stop at 12.
                if (textSize < 24) {
                    textSize++
                    prefs.edit().putFloat("text_font_size", textSize).apply()
                    titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                    descView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                }
            }
            R.id.zoomDecrease -> {
                if (textSize > 12) {
                    textSize--
                    prefs.edit().putFloat("text_font_size", textSize).apply()
                    titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                    descView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                }
            }
            R.id.share2 -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                val appPackageName = packageName
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
                // trimIndent strips the shared leading spaces, giving the title, a blank line, the
                // description, a blank line and a Play Store link built from the app's package
                // name.
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT, """
     ${MainActivity.titles[LangIndex.current]}
     
     ${MainActivity.subtitles[LangIndex.current]}
     
     https://play.google.com/store/apps/details?id=$appPackageName
     """.trimIndent()
                )
                startActivity(Intent.createChooser(shareIntent, "Share via"))
            }

            R.id.copy -> {
                // trimIndent ignores the blank lines when measuring indentation, so both text
                // lines start at the left edge in the copied text.
                var copyManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                copyManager.setPrimaryClip(
                    ClipData.newPlainText(
                        "copied text", """
                    ${MainActivity.titles[LangIndex.current]}
     
                    ${MainActivity.subtitles[LangIndex.current]}
            """.trimIndent()
                    )
                )
                Toast.makeText(this, "Нусха олинди!", Toast.LENGTH_SHORT).show()

            }

        }
        // Handled items also fall through to the superclass, and its return value becomes the
        // result.
        return super.onOptionsItemSelected(item)
    }
}
