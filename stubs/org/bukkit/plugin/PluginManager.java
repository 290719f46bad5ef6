// Bukkit API stand-in.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Ignores plugin, so null works; Bukkit's registerEvents requires an enabled plug-in.
        listeners.add(listener);
    }

    /** Lowest priority first, cancelled or not. */
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : listeners) {
                // Public handlers only, unlike Bukkit.
                for (Method m : listener.getClass().getMethods()) {
                    EventHandler handler = m.getAnnotation(EventHandler.class);
                    if (handler != null && handler.priority() == priority && m.getParameterTypes()[0].isInstance(event)) {
                        m.setAccessible(true);
                        m.invoke(listener, event);
                    }
                }
            }
        }
    }
}
