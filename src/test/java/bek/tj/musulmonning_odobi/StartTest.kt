/*
 * Checks the app's start. The Application restores the saved ui_mode, and the list shows the
 * shipped database titles in order. DatabaseHelper copies the asset again only when the file's
 * user_version differs from its own.
 */
package bek.tj.musulmonning_odobi

import android.content.Context.MODE_PRIVATE
import android.database.sqlite.SQLiteDatabase
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import utils.DatabaseHelper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startRestoresTheSavedUiMode() {
        val app = RuntimeEnvironment.getApplication()
        // Asserted first, so the later switch to night can come only from onCreate reading the
        // saved mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        app.getSharedPreferences("theme_prefs_key", MODE_PRIVATE).edit().putString("ui_mode", "Dark").commit()
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun listShowsTheDatabaseTitlesInOrder() {
        val activity = startApp()
        val path = activity.getDatabasePath("topics.db").path
        val titles = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT title FROM tab", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
            }
        }
        // The shipped asset holds 32 rows in table tab.
        assertEquals(32, titles.size)
        assertEquals("1. Салом бериш одоби", titles[0])
        // The adapter must show every row, in the order the query returns them.
        assertEquals(titles, shownTitles(activity).map { it.toString() })
    }

    @Test
    fun databaseIsCopiedAgainOnlyWhenItsVersionChanged() {
        val app = RuntimeEnvironment.getApplication()
        val helper = DatabaseHelper(app)
        helper.updateDatabase()
        val path = app.getDatabasePath("topics.db").path
        fun emptyTheTable(version: Int) = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)
            .use { it.execSQL("DELETE FROM tab"); it.version = version }
        fun rows() = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)
            .use { db -> db.rawQuery("SELECT * FROM tab", null).use { it.count } }

        // Same version as DB_VERSION, so updateDatabase keeps the emptied file.
        emptyTheTable(1)
        helper.updateDatabase()
        assertEquals(0, rows())
        // Version 2 differs, so updateDatabase copies all 32 rows back.
        emptyTheTable(2)
        helper.updateDatabase()
        assertEquals(32, rows())
    }
}
