package bek.tj.musulmonning_odobi

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the push messages of the topic that MainActivity subscribes to and keeps their promo
 * in prefs "app", where MainActivity's back handling reads it.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val editor = getSharedPreferences("app", MODE_PRIVATE).edit()
        // A key missing from the message stores null, which removes it, so no value from an
        // earlier promo lingers.
        for (key in listOf("title", "message", "bottom_title", "app_url", "type")) {
            editor.putString(key, remoteMessage.data[key])
        }
        editor.apply()
    }
}
