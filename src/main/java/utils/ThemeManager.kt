package utils

import androidx.appcompat.app.AppCompatDelegate

/**
 * Modes match case-sensitively, so "dark" falls through to following the system.
 */
object ThemeManager {
    /** "Dark" and "Light" force night and day; any other mode follows the system. */
    fun setUiMode(uiMode: String) = AppCompatDelegate.setDefaultNightMode(
        when (uiMode) {
            "Dark" -> AppCompatDelegate.MODE_NIGHT_YES
            "Light" -> AppCompatDelegate.MODE_NIGHT_NO
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    )
}
