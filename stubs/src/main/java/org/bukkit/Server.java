// Stand-in for the host server's API: only the members the plug-in calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    /** The online player with exactly this name, case ignored, or null. */
    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();

    List<World> getWorlds();

    ConsoleCommandSender getConsoleSender();
}
