/*
 * Declares adding and removing event listeners keyed by event class.
 */
package app.events;

/**
 * The ? super T bound lets a listener for a supertype register under a subtype.
 */
public interface ListenerRegistry {
    <T> void addListener(Class<T> eventType, EventListener<? super T> listener);

    <T> void removeListener(Class<T> eventType, EventListener<? super T> listener);
}
