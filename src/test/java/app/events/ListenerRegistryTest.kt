/*
 * Checks that a ListenerRegistry implementation accepts a listener declared for a supertype of the
 * event type, through the contravariant EventListener<in T>. A CharSequence listener registered
 * for String receives a published String, and it is gone from the list after removal.
 */
package app.events

import org.junit.Assert.assertEquals
import org.junit.Test

class ListenerRegistryTest {

    /** A caller's registry: listeners typed by a supertype of the event type are accepted. */
    private class Registry : ListenerRegistry {
        val listeners = mutableListOf<EventListener<*>>()

        override fun <T> addListener(eventType: Class<T>, listener: EventListener<in T>) {
            listeners += listener
        }

        override fun <T> removeListener(eventType: Class<T>, listener: EventListener<in T>) {
            listeners -= listener
        }

        /**
         * The cast holds only because every listener here was added for String or a supertype of
         * it.
         */
        @Suppress("UNCHECKED_CAST")
        fun publish(event: String) = listeners.forEach { (it as EventListener<String>).onEvent(event) }
    }

    @Test
    fun listenerOfASupertypeReceivesEvents() {
        val received = mutableListOf<CharSequence>()
        val listener = EventListener<CharSequence> { received += it }
        val registry = Registry()
        registry.addListener(String::class.java, listener)
        registry.publish("event")
        registry.removeListener(String::class.java, listener)
        assertEquals(listOf<CharSequence>("event"), received)
        assertEquals(0, registry.listeners.size)
    }
}
