package bek.tj.musulmonning_odobi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Shows the app's name and what it holds. */
class InfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout holds all the text; this activity adds no behaviour of its own.
        setContentView(R.layout.activity_info)
    }
}
