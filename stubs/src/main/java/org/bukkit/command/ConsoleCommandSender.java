// Stand-in for the host server's API: only the members the plug-in calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
