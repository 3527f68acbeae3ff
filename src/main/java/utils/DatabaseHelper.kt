package utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.io.writeBytes
import java.io.IOException

/**
 * Opens the topics database that ships as the asset [DB_NAME]; [updateDatabase] puts it in place.
 */
class DatabaseHelper(private val context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "topics.db"

        /** The asset's user_version: raise both together when the asset changes. */
        private const val DB_VERSION = 1
    }

    /** Copies the asset over the database file when there is none yet or it has another version. */
    @Throws(IOException::class)
    fun updateDatabase() {
        val file = context.getDatabasePath(DB_NAME)
        // The file is opened only to read user_version, and use closes it before any overwrite.
        if (file.exists() && SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY)
                .use { it.version } == DB_VERSION
        ) return
        // On first run the databases folder may not exist yet.
        file.parentFile?.mkdirs()
        // The whole asset is read into memory and then replaces the file's contents, as
        // FileWriteTest checks.
        file.writeBytes(context.assets.open(DB_NAME).use { it.readBytes() })
    }

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
