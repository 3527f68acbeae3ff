/*
 * Runs once per process before any activity: stores the application context, reapplies the saved
 * day/night mode, then starts AppMetrica with activity tracking and the Yandex Mobile Ads SDK.
 */
package bek.tj.musulmonning_odobi

import android.app.Application
import android.content.Context
import android.util.Log
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.mobile.ads.common.MobileAds
import utils.ThemeManager

class MyApplication : Application(){
    companion object {
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this.applicationContext
        val sharedPreferences =
            getSharedPreferences("theme_prefs_key", MODE_PRIVATE)
        // Reads the same "theme_prefs_key"/"ui_mode" entry that MainActivity writes, and passes
        // the empty string when nothing has been saved.
        ThemeManager.setUiMode(sharedPreferences.getString("ui_mode", "")?:"")
        // Creating an extended library configuration.
        val config = YandexMetricaConfig.newConfigBuilder(resources.getString(R.string.yandex_app_metrica)).build()
        // Initializing the AppMetrica SDK.

        YandexMetrica.activate(applicationContext, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this)
        // Initializing the Mobile Ads SDK
        MobileAds.initialize(this) {
            // Logs once the ads SDK reports that its initialization is done.
            Log.d("YANDEX_MOBILE_ADS_TAG", "SDK initialized")
        }
    }
}
