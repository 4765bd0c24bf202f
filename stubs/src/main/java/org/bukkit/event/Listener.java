// Stand-in for the host server's API: only the members the plug-in calls.
package org.bukkit.event;

public interface Listener {
}
