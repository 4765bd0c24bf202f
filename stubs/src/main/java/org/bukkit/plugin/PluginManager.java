// Stand-in for the host server's API: only the members the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {
    public void registerEvents(Listener listener, Plugin plugin) {
        HandlerList.register(plugin, listener);
    }
}
