// Stand-in for the host server's API: only the members the plug-in calls, and the list of
// registered handlers that the stand-in server fires events to.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class HandlerList {
    private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<Handler>();

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    /** Registers each public @EventHandler method of the listener that takes one event. */
    public static void register(Plugin plugin, Listener listener) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                HANDLERS.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Hands the event to every registered method whose parameter takes it. */
    public static void call(Object event) {
        for (Handler handler : HANDLERS) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (Handler handler : HANDLERS) {
            if (handler.plugin == plugin) {
                HANDLERS.remove(handler);
            }
        }
    }
}
