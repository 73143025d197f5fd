// Stand-in for Fabric API's Event (net.fabricmc.fabric.api.event.Event): listeners called in registration order
// through an invoker built from them. clearAll() empties every event (a new host start in the same JVM).
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();

    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    private Event(Function<List<T>, T> invokerFactory) { this.invokerFactory = invokerFactory; }

    public static synchronized <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        Event<T> event = new Event<>(invokerFactory);
        ALL.add(event);
        return event;
    }

    public static synchronized void clearAll() { ALL.forEach(e -> e.listeners.clear()); }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invokerFactory.apply(List.copyOf(listeners)); }
}
