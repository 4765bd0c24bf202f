// Stand-in for the host server's API: only the members the plug-in calls.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    Logger getLogger();
}
