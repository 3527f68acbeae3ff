package utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

/** The colour that the theme gives [attr]. */
fun Context.resolveColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    // If the theme lacks attr, value stays empty and data is 0.
    theme.resolveAttribute(attr, value, true)
    return value.data
}
