// Stand-in for the host server's API: only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    World getWorld();

    Location getLocation();

    boolean teleport(Location location);

    boolean canSee(Player player);
}
