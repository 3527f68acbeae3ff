/*
 * Drives MainActivity's back handling under Robolectric. An open drawer closes first. A stored
 * push promo shows an exit dialog whose OK opens a target chosen by type. With no promo, a loaded
 * native ad dialog shows instead, and with neither, back finishes. Promos arrive through
 * MyFirebaseMessagingService, so the file also checks what that service writes to prefs "app".
 */
package bek.tj.musulmonning_odobi

import android.app.Dialog
import android.content.ComponentName
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BackTest {
    private lateinit var main: MainActivity

    @Before
    fun start() {
        main = startApp()
    }

    /** Hands a push message with this promo to the app's messaging service. */
    private fun receivePromo(title: String, type: String) {
        // Every type gets the same app_url, so the expected targets differ only in how each type
        // wraps it.
        val data = mapOf("title" to title, "message" to "Янги дастур", "bottom_title" to "Кўриш",
            "app_url" to "https://example.org/app", "type" to type)
        // The service is built by Robolectric, so getSharedPreferences works inside
        // onMessageReceived.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("salavotlar").setData(data).build())
    }

    private fun back(): Dialog? {
        main.onBackPressed()
        // getLatestDialog keeps returning a dialog after it closes, so isShowing filters out a
        // stale one. Null means back opened no dialog.
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }

    @Test
    fun pushMessageIsStoredForTheExitDialog() {
        receivePromo("Таклиф", "url")
        val prefs = main.getSharedPreferences("app", MODE_PRIVATE)
        assertEquals(listOf("Таклиф", "Янги дастур", "Кўриш", "https://example.org/app", "url"),
            listOf("title", "message", "bottom_title", "app_url", "type").map { prefs.getString(it, null) })
    }

    @Test
    fun backClosesAnOpenDrawerFirst() {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // The drawer closes by animation, so time must pass and computeScroll must run before
        // isDrawerOpen turns false.
        shadowOf(main.mainLooper).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll()
        shadowOf(main.mainLooper).idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(main.isFinishing)
    }

    @Test
    fun promoOkOpensItsTargetByType() {
        // For "package", app_url goes unchanged after a market details id. Any other type opens
        // MainActivity with no data.
        val expected = mapOf("url" to "https://example.org/app",
            "package" to "market://details?id=https://example.org/app", "other" to null)
        for ((type, data) in expected) {
            receivePromo("Таклиф", type)
            val dialog = back()!!
            assertEquals(listOf("Таклиф", "Янги дастур", "Кўриш"),
                listOf(R.id.tvAppNameExitDialog, R.id.tvAppDescExitDialog, R.id.bottom_title)
                    .map { dialog.findViewById<TextView>(it).text.toString() })
            dialog.findViewById<View>(R.id.btnOK).performClick()
            // OK clears the stored title to empty, the same state the native-ad test sets up as
            // having no promo.
            assertEquals("", main.getSharedPreferences("app", MODE_PRIVATE).getString("title", null))
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(data, intent.dataString)
            if (data == null) assertEquals(MainActivity::class.java.name, intent.component!!.className)
        }
    }

    @Test
    fun promoPackageWithoutStoreAppOpensTheWebStorePage() {
        val browser = ComponentName("org.example.browser", "Browser")
        shadowOf(main.packageManager).addActivityIfNotPresent(browser)
        shadowOf(main.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        // From here a start fails when no activity resolves, so the market link fails and the
        // https intent this browser accepts is started instead.
        shadowOf(main.application).checkActivities(true)
        receivePromo("Таклиф", "package")
        back()!!.findViewById<View>(R.id.btnOK).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=https://example.org/app",
            shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun promoCancelLeavesTheApp() {
        receivePromo("Таклиф", "url")
        back()!!.findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun withoutPromoALoadedNativeAdShowsUntilExit() {
        // An empty title counts as no promo. The native ad loader in use puts its ad unit id in
        // the title view.
        receivePromo("", "url")
        val dialog = back()!!
        val card = dialog.findViewById<CardView>(R.id.cardAd)
        assertEquals("R-M-DEMO-native", card.findViewById<TextView>(R.id.title).text.toString())
        // tvCancel only dismisses the dialog, so a later back shows it again; tvExit finishes the
        // activity.
        dialog.findViewById<View>(R.id.tvCancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)
        back()!!.findViewById<View>(R.id.tvExit).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun withNeitherBackLeaves() {
        // With no promo stored and nativeAd cleared, back shows no dialog and finishes at once.
        main.nativeAd = null
        assertEquals(null, back())
        assertTrue(main.isFinishing)
    }
}
