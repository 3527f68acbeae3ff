package app.events;

/**
 * Receives the events of type T that a {@link ListenerRegistry} hands on.
 */
public interface EventListener<T> {
    /**
     * Registries take EventListener<in T>, so a listener of a supertype of T also receives T
     * events.
     */
    void onEvent(T event);
}
