package bek.tj.musulmonning_odobi

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The store page that rate, share and recommend point at. */
const val STORE_LINK = "https://play.google.com/store/apps/details?id=bek.tj.musulmonning_odobi"

/**
 * Starts the app as Android would: FirebaseInitProvider first (Robolectric creates no content
 * provider by itself), then the launcher activity that the manifest names.
 */
fun startApp(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    // Robolectric creates no provider by itself, so Firebase is set up here before MainActivity
    // starts.
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // The class comes from the launch intent, so a changed launcher is followed, and the cast
    // fails unless it is MainActivity.
    val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(activityClass, intent).setup().get() as MainActivity
}

/** Every title that the list's adapter shows, in order. */
fun shownTitles(activity: MainActivity): List<CharSequence> {
    val list: RecyclerView = activity.findViewById(R.id.recyclerView)
    val adapter = list.adapter!!
    // Holders are created and bound directly, so every row counts, not only the rows laid out on
    // screen.
    return (0 until adapter.itemCount).map { position ->
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        (holder.itemView as TextView).text
    }
}
