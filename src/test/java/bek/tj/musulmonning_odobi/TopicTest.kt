/*
 * Tests Main2Activity, reached by tapping a list row. It shows the topic at LangIndex.current,
 * steps and saves its text size, and shares and copies the topic. On leaving it shows a loaded
 * interstitial, at most once in five minutes, and both screens hold a banner. The ad classes in
 * use load on the main looper, so tests idle it.
 */
package bek.tj.musulmonning_odobi

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TopicTest {
    private lateinit var main: MainActivity

    @Before
    fun start() {
        main = startApp()
    }

    /** Taps row [position] of the list and opens the activity that the tap starts. */
    private fun openTopic(position: Int): Main2Activity {
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        // The row needs a holder before it can be clicked; idling the looper runs the scroll and
        // layout.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        // The tap only records the intent, so the activity is built from it here.
        return Robolectric.buildActivity(Main2Activity::class.java, intent).setup().get()
    }

    private fun Main2Activity.text(id: Int) = findViewById<TextView>(id)

    private fun Main2Activity.leave() {
        // The first ImageButton child of the toolbar is taken as the up button.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
    }

    @Test
    fun tappedRowShowsItsTopic() {
        val topic = openTopic(20)
        assertEquals(20, LangIndex.current)
        assertEquals("21. Дўстлик одоби", topic.text(R.id.tv_text).text.toString())
        assertTrue(topic.text(R.id.tv_desc).text.startsWith("Бу «Дўстлик одоби»"))
        assertEquals("1. Салом бериш одоби", openTopic(0).text(R.id.tv_text).text.toString())
    }

    @Test
    fun zoomStepsWithinBoundsAndIsKept() {
        val topic = openTopic(0)
        // The test expects 24 after seven increases and 12 after thirteen decreases, the bounds
        // the name refers to.
        repeat(7) { shadowOf(topic).clickMenuItem(R.id.zoomIncrease) }
        assertEquals(24f, topic.text(R.id.tv_text).textSize)
        repeat(13) { shadowOf(topic).clickMenuItem(R.id.zoomDecrease) }
        assertEquals(12f, topic.text(R.id.tv_desc).textSize)
        // The size is saved as text_font_size, and a newly opened topic starts with it.
        assertEquals(12f, topic.prefs.getFloat("text_font_size", 0f))
        assertEquals(12f, openTopic(1).text(R.id.tv_desc).textSize)
    }

    @Test
    fun shareAndCopyHoldTheTopic() {
        val topic = openTopic(1)
        val title = "2. Таом ейиш одоби"
        val subtitle = topic.text(R.id.tv_desc).text.toString()
        shadowOf(topic).clickMenuItem(R.id.share2)
        val chooser = shadowOf(topic).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Share text is title, subtitle and STORE_LINK, separated by blank lines; copy leaves out
        // the link.
        assertEquals("$title\n\n$subtitle\n\n$STORE_LINK", send.getStringExtra(Intent.EXTRA_TEXT))

        shadowOf(topic).clickMenuItem(R.id.copy)
        val clipboard = topic.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("$title\n\n$subtitle", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Нусха олинди!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingShowsALoadedInterstitialFirstAndNoneWithinFiveMinutes() {
        val topic = openTopic(0)
        // The first leave shows the interstitial instead of finishing and stamps the time. The
        // dismissal is posted to the looper, and the activity finishes only after it runs.
        topic.leave()
        assertFalse(topic.isFinishing)
        assertTrue(topic.prefs.getLong("interstitial_showed_time", 0) > 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(topic.isFinishing)

        // Within five minutes of that stamp no interstitial shows, so leaving finishes at once.
        val next = openTopic(1)
        next.leave()
        assertTrue(next.isFinishing)
    }

    @Test
    fun bannersShowOnBothScreens() {
        for (activity in listOf(main, openTopic(0))) {
            val frame = activity.findViewById<FrameLayout>(R.id.frameLayout)
            assertEquals(View.VISIBLE, frame.visibility)
            // The banner is the frame's first child, and loading it adds no other view.
            assertTrue(frame.getChildAt(0) is BannerAdView)
            (frame.getChildAt(0) as BannerAdView).loadAd(AdRequest.Builder().build())
            shadowOf(activity.mainLooper).idle()
            assertEquals(1, frame.childCount)
        }
    }
}
