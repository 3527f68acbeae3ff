/*
 * Shows the main screen: a navigation drawer, a list of titles read through DatabaseHelper, and
 * Yandex banner and native ads. onCreate copies the rows of table "tab" into the shared titles and
 * subtitles arrays. It builds the list from the first 32 titles, subscribes once to a Firebase
 * Messaging topic and starts both ad loads. The native ad lands in nativeAd and is shown only
 * later, inside the exit dialog that onBackPressed opens. The drawer handler rates or shares the
 * app, opens the info screen, or stores a day/night choice that MyApplication reapplies at
 * startup.
 */
package bek.tj.musulmonning_odobi

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.firebase.messaging.FirebaseMessaging
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import utils.DatabaseHelper
import utils.Item
import utils.ThemeManager
import utils.resolveColor
import java.io.IOException

/**
 * Acts as the drawer's own item listener, registered in onCreate, so onNavigationItemSelected
 * receives every drawer tap.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private var recyclerView: RecyclerView? = null
    /**
     * Built over items with this activity and set as the list adapter once all 32 items have been
     * added.
     */
    private var adapter: LangIndex? = null
    /**
     * Set by the native loader's callback when an ad arrives, and null until then; onBackPressed
     * reads it to choose between the ad exit dialog and a plain back.
     */
    var nativeAd: NativeAd? = null

    private var dbHelper: DatabaseHelper? = null
    private var database: SQLiteDatabase? = null

    /**
     * The companion arrays are public and outlive any single activity instance, so filled titles
     * stay readable elsewhere in the package; onCreate overwrites them from index 0 each time.
     */
    companion object{
        /**
         * Room for 71 rows: titles holds column 1 and subtitles column 2 of each row of "tab", at
         * the row's position in the cursor.
         */
        val titles: Array<String?> = arrayOfNulls<String>(71)
        val subtitles: Array<String?> = arrayOfNulls<String>(71)

        /**
         * Next free index while copying rows; it is reset to 0 before each copy because the
         * companion keeps its value across activity instances.
         */
        private var count = 0
    }

    private var items: MutableList<Item>? = null
    /**
     * Created in onCreate before loadAd; the arrival of a native ad is reported only through the
     * listener set on it.
     */
    lateinit var yandexAdLoader: NativeAdLoader

    override fun onCreate(bundle: Bundle?) {
        // The no-action-bar theme must be set before super.onCreate and setContentView so the
        // inflated layout uses it and the Toolbar below can serve as the action bar.
        setTheme(R.style.Theme_EnUzPhraseBook_NoActionBar)
        super.onCreate(bundle)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        // Ties the drawer to the toolbar's home button; registering it as a drawer listener and
        // calling syncState make the icon follow the open or closed state.
        val actionBarDrawerToggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(
            this
        )
            dbHelper = DatabaseHelper(this)
            try {
                // An IOException from the update is rethrown as an Error, which ends startup
                // instead of going on to query the database.
                dbHelper!!.updateDatabase()
            } catch (e: IOException) {
                throw Error("UnableToUpdateDatabase")
            }
            database = dbHelper!!.writableDatabase
            count = 0
            // Reads rows in cursor order, and each row's columns 1 and 2 go to the same index in
            // titles and subtitles. With three rows, indices 0 to 2 are filled and count ends at
            // 3.
            val cursor: Cursor = database!!.rawQuery("SELECT * FROM tab", null)
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and count stays 0.
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                titles[count] = cursor.getString(1)
                subtitles[count] = cursor.getString(2)
                count++
                cursor.moveToNext()
            }

            cursor.close()
            // The cursor is closed before the helper, and nothing here reads the database
            // afterwards; from now on the arrays carry the data.
            dbHelper!!.close()

        recyclerView = findViewById(R.id.recyclerView)
        // A fixed size lets the list skip relayout of itself when its adapter contents change.
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        items = ArrayList()
        // Walks indices 0 to 31 of titles with a Byte counter, adding one Item per index before
        // the bound check, so exactly 32 items are added. Trace: with b = 31, i is 32, titles[31]
        // is added, i > 31 holds, and setup finishes.
        var b: Byte = 0
        while (true) {
            val i = b + 1
            items!!.add(Item(titles[b.toInt()]))
            // All remaining setup (adapter, messaging, ads) runs once, inside this branch on the
            // last pass. The return at its end is the only exit from the while (true) loop.
            if (i > 31) {
                adapter = LangIndex(items, this)
                recyclerView!!.adapter = adapter
                FirebaseMessaging.getInstance().setAutoInitEnabled(true)
                // The "auth" preferences remember whether the topic subscription succeeded, so the
                // subscription is requested on every start until one attempt succeeds.
                val sharedPreferences = getSharedPreferences("auth", MODE_PRIVATE)
                if (!sharedPreferences.getBoolean("subscribed", false)) {
                    FirebaseMessaging.getInstance().subscribeToTopic("salavotlar")
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                // The flag is written only when the task succeeds; a failed
                                // subscription leaves it false, so the next onCreate tries again.
                                val editor = sharedPreferences.edit()
                                editor.putBoolean("subscribed", true)
                                editor.apply()
                            }
                        }
                }
                // Load failures are ignored by the listener below, so on failure nativeAd stays
                // null and back presses skip the ad dialog.
                yandexAdLoader = NativeAdLoader(this)
                val requestConfigurationBuilder = NativeAdRequestConfiguration.Builder(
                    resources.getString(R.string.yandex_native_id)
                )
                yandexAdLoader.setNativeAdLoadListener(object : NativeAdLoadListener {
                    override fun onAdFailedToLoad(p0: AdRequestError) {

                    }

                    override fun onAdLoaded(nativeAd: NativeAd) {
                        // Only stores the ad; binding it to views happens in onBackPressed, each
                        // time the exit dialog is built.
                        this@MainActivity.nativeAd = nativeAd
                    }

                })
                yandexAdLoader.loadAd(requestConfigurationBuilder.build())
                // The banner is created in code, not in the layout, and it reaches the screen only
                // through onAdLoaded below.
                val banner = BannerAdView(this)
                banner.setAdUnitId(resources.getString(R.string.yandex_ban_main_id))
                banner.setAdSize(AdSize.BANNER_320x50)
                val adRequest = AdRequest.Builder().build()
                banner.loadAd(adRequest)
                banner.setBannerAdEventListener(object : BannerAdEventListener {
                    override fun onAdLoaded() {
                        // The banner is attached and its frame made visible only once an ad has
                        // loaded, so the frame stays hidden if none arrives; a later refresh
                        // finds it attached already.
                        if (banner.parent == null) findViewById<FrameLayout>(R.id.frameLayout).addView(banner)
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

                return
            }
            b = i.toByte()
        }
    }

    /**
     * Handles every drawer tap, then always closes the drawer and returns true so the tapped item
     * shows as selected. An id that matches no branch only closes the drawer.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val packageName: String
        when (menuItem.itemId) {
            R.id.baho -> {
                packageName = this.packageName
                // The market: URI needs a store app; when none can handle it,
                // ActivityNotFoundException sends the same package id to the web store page
                // instead.
                try {
                    this.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    this.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
            R.id.infodastur -> this.startActivity(Intent(this, InfoActivity::class.java))
            R.id.nav_dark_mode-> {
                // The sheet's window background is made transparent so only the content of the
                // layout set below is drawn.
                val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
                bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                if (bottomSheetDialog.window != null) {
                    bottomSheetDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                bottomSheetDialog.setContentView(R.layout.bottom_sheet_dark_mode)
                val sharedPreferences = getSharedPreferences("theme_prefs_key", MODE_PRIVATE)
                // A missing or unrecognised stored value, the empty default included, preselects
                // the System option; whichever button is checked is also tinted with the theme's
                // orange600 color.
                val uiMode = sharedPreferences.getString("ui_mode", "") ?: ""
                if(uiMode == "Dark") {
                    bottomSheetDialog.findViewById<MaterialRadioButton>(R.id.rbtnDarkMode)?.isChecked = true
                    bottomSheetDialog.findViewById<MaterialRadioButton>(R.id.rbtnDarkMode)?.buttonTintList = ColorStateList.valueOf(resolveColor(R.attr.orange600))
                } else if (uiMode == "Light") {
                    bottomSheetDialog.findViewById<MaterialRadioButton>(R.id.rbtnLightMode)?.isChecked = true
                    bottomSheetDialog.findViewById<MaterialRadioButton>(R.id.rbtnLightMode)?.buttonTintList = ColorStateList.valueOf(resolveColor(R.attr.orange600))
                } else {
                    bottomSheetDialog.findViewById<MaterialRadioButton>(R.id.rbtnSystemMode)?.isChecked = true
                    bottomSheetDialog.findViewById<MaterialRadioButton>(R.id.rbtnSystemMode)?.buttonTintList = ColorStateList.valueOf(resolveColor(R.attr.orange600))
                }
                // One listener serves all three rows. It closes the sheet, maps the row's id to
                // "System", "Dark" or "Light" (unknown ids fall back to "System"), applies the
                // mode, then saves it.
                val onClickListener = View.OnClickListener {
                    bottomSheetDialog.dismiss()
                    val uiMode = when(it.id){
                        R.id.llSystemMode -> "System"
                        R.id.llDarkMode -> "Dark"
                        R.id.llDayMode -> "Light"
                        else -> "System"
                    }
                    // Applied right away for the running app; the value saved just after in
                    // "theme_prefs_key" is what MyApplication passes to ThemeManager on the next
                    // start and what preselects a button next time.
                    ThemeManager.setUiMode(uiMode)

                    val sharedPreferences = getSharedPreferences("theme_prefs_key", MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    editor.putString("ui_mode", uiMode)
                    editor.apply()
                }
                bottomSheetDialog.findViewById<View>(R.id.llSystemMode)?.setOnClickListener(onClickListener)
                bottomSheetDialog.findViewById<View>(R.id.llDarkMode)?.setOnClickListener(onClickListener)
                bottomSheetDialog.findViewById<View>(R.id.llDayMode)?.setOnClickListener(onClickListener)
                bottomSheetDialog.show()
            }
            R.id.tavsiya -> {
                val intent = Intent(Intent.ACTION_SEND)
                val appPackageName = this.packageName
                intent.type = "text/plain"
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    this.resources.getString(R.string.app_name)
                )
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=$appPackageName"
                )
                // A chooser is always shown, so the user picks which app receives the subject and
                // the store link.
                this.startActivity(Intent.createChooser(intent, "Поделиться"))
            }
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Back press order: an open drawer is closed first. Otherwise a stored promotion dialog opens
     * if the "app" preferences hold a non-empty title, then the native ad exit dialog if an ad has
     * loaded, and only then normal back handling, which leaves the activity.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }else{
            val sharedPreferences = getSharedPreferences("app", MODE_PRIVATE)
            // The default is "", so the !! never fails on a missing key; an empty title means no
            // promotion is pending.
            val title = sharedPreferences.getString("title", "")!!
            if(title.length > 0){
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                if (dialog.window != null) {
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog.setContentView(R.layout.exit_dialog)
                dialog.findViewById<TextView>(R.id.tvAppNameExitDialog).setText(sharedPreferences.getString("title", ""))
                dialog.findViewById<TextView>(R.id.tvAppDescExitDialog).setText(sharedPreferences.getString("message", ""))
                dialog.findViewById<TextView>(R.id.bottom_title).setText(sharedPreferences.getString("bottom_title", ""))
                dialog.findViewById<ImageView>(R.id.btnOK).setOnClickListener(View.OnClickListener {
                    // Clearing the title before acting makes the promotion show at most once after
                    // OK is pressed; Cancel leaves it set, so it comes back on the next back
                    // press.
                    val prefs: SharedPreferences = getSharedPreferences("app", MODE_PRIVATE)
                    val editor = prefs.edit()
                    editor.putString("title", "")
                    editor.apply()
                    dialog.dismiss()
                    val pkg = sharedPreferences.getString("app_url", "")
                    val type = sharedPreferences.getString("type", "")
                    // type selects the target: "package" opens the store page with app_url as a
                    // package id, "url" opens app_url as a link, and any other value, the empty
                    // default included, starts this activity again.
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse(pkg))
                    if (type == "package")
                        intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
                    else if (type != "url")
                        intent = Intent(this, MainActivity::class.java)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // Without a store app the package's web store page opens, as for rating.
                        if (type == "package")
                            startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
                    }
                })
                dialog.findViewById<ImageView>(R.id.btnCancel).setOnClickListener(View.OnClickListener {
                    dialog.dismiss()
                    // Cancel dismisses the promotion and then performs the normal back, leaving
                    // the activity.
                    super.onBackPressed()
                })
                dialog.show()
            }
            else if(nativeAd != null){
                // The ad view is inflated fresh on each back press, bound to the same nativeAd and
                // then placed in the exit dialog's card.
                val yandexAdView = layoutInflater.inflate(R.layout.yandex_native_adview_main, null) as NativeAdView
                val yandexNativeAdViewBinder = NativeAdViewBinder.Builder(yandexAdView)
                    .setAgeView(yandexAdView.findViewById<TextView>(R.id.age))
                    .setBodyView(yandexAdView.findViewById<TextView>(R.id.body))
                    .setCallToActionView(yandexAdView.findViewById<TextView>(R.id.call_to_action))
                    .setDomainView(yandexAdView.findViewById<TextView>(R.id.domain))
                    .setFaviconView(yandexAdView.findViewById<ImageView>(R.id.favicon))
                    .setIconView(yandexAdView.findViewById<ImageView>(R.id.icon))
                    .setMediaView(yandexAdView.findViewById<MediaView>(R.id.media))
                    .setPriceView(yandexAdView.findViewById<TextView>(R.id.price))
                    .setRatingView(yandexAdView.findViewById(R.id.rating))
                    .setReviewCountView(yandexAdView.findViewById<TextView>(R.id.review_count))
                    .setSponsoredView(yandexAdView.findViewById<TextView>(R.id.sponsored))
                    .setTitleView(yandexAdView.findViewById<TextView>(R.id.title))
                    .setWarningView(yandexAdView.findViewById<TextView>(R.id.warning))
                    .build()
                // If binding throws NativeAdException, the catch drops it and no dialog opens, so
                // the activity stays.
                try {
                    nativeAd!!.bindNativeAd(yandexNativeAdViewBinder)
                    yandexAdView.visibility = View.VISIBLE
                    val dialog = Dialog(this)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    if (dialog.window != null) {
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    dialog.setContentView(R.layout.exit_ad_dialog)
                    // Exit confirms leaving through the normal back handling; Cancel below only
                    // closes the dialog and keeps the activity open.
                    dialog.findViewById<View>(R.id.tvExit).setOnClickListener {
                        dialog.dismiss()
                        super.onBackPressed()
                    }
                    dialog.findViewById<View>(R.id.tvCancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.findViewById<CardView>(R.id.cardAd).addView(yandexAdView)
                    dialog.show()
                } catch (e: NativeAdException) {

                }
            }
            else{
                // Reached only when the drawer is closed, no promotion title is stored and no
                // native ad has loaded.
                super.onBackPressed()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * The settings item opens the info screen; the item is still passed to super, and super's
     * result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == R.id.action_settings) {
            startActivity(Intent(this, InfoActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }
}
