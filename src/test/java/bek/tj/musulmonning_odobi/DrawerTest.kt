/*
 * Tests the navigation drawer's items under Robolectric. Rate opens the store app link, or the web
 * page when that fails. Info opens InfoActivity, as the options menu does too. Dark mode opens a
 * bottom sheet tied to prefs "theme_prefs_key", and recommend shares STORE_LINK through a chooser.
 */
package bek.tj.musulmonning_odobi

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.radiobutton.MaterialRadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private lateinit var main: MainActivity

    @Before
    fun start() {
        main = startApp()
    }

    /**
     * Runs the menu item as a tap would and returns the next activity start Robolectric recorded,
     * or null if there is none.
     */
    private fun select(itemId: Int): Intent? {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun rateOpensTheStoreOrElseItsWebPage() {
        assertEquals("market://details?id=bek.tj.musulmonning_odobi", select(R.id.baho)!!.dataString)

        // From here a start with no resolving activity fails, so the market link fails and the
        // browser registered for STORE_LINK gets the fallback.
        shadowOf(main.application).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)), browser)
        assertEquals(STORE_LINK, select(R.id.baho)!!.dataString)
    }

    @Test
    fun infoOpensFromDrawerAndOptionsMenu() {
        assertEquals(InfoActivity::class.java.name, select(R.id.infodastur)!!.component!!.className)
        shadowOf(main).clickMenuItem(R.id.action_settings)
        assertEquals(InfoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun darkModeSheetChecksTheSavedModeAndAppliesTheChosenOne() {
        val prefs = main.getSharedPreferences("theme_prefs_key", MODE_PRIVATE)
        // commit writes at once, so the sheet reads "Light" when it opens.
        prefs.edit().putString("ui_mode", "Light").commit()
        select(R.id.nav_dark_mode)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val light = sheet.findViewById<MaterialRadioButton>(R.id.rbtnLightMode)!!
        assertTrue(light.isChecked)
        assertFalse(sheet.findViewById<MaterialRadioButton>(R.id.rbtnSystemMode)!!.isChecked)
        // Compared as a signed Int, hence toInt() on the hex literal.
        assertEquals(0xFFFB8C00.toInt(), light.buttonTintList!!.defaultColor)

        // Tapping the dark row dismisses the sheet, switches the night mode at once and saves
        // "Dark" for the next start.
        sheet.findViewById<View>(R.id.llDarkMode)!!.performClick()
        assertFalse(sheet.isShowing)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Dark", prefs.getString("ui_mode", ""))
    }

    @Test
    fun recommendSharesTheStoreLink() {
        val chooser = select(R.id.tavsiya)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
