/*
 * Runs the plugin's database cleanup and then announces to the involved audience who triggered it.
 * bePlayer is false, so the help listing shows it to the console too.
 */
package raldefen.helpme.command;

import raldefen.helpme.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class CleanCommand extends BasicCommand {
    public CleanCommand() {
        this.permission = "helpme.clean";
        this.bePlayer = false;
        this.name = "clean";
        this.minArgLength = 0;
        this.parameters = "";
        this.usage = "Compacts the HelpMe database";
    }
    
    public boolean execute() {
        // The cleanup runs first, so the announcement goes out only after cleanDatabase returns;
        // if it throws, nothing is announced.
        plugin.cleanDatabase();
        
        Util.sendInvolvedMessage(sender.equals(Bukkit.getConsoleSender()), permission, Util.infoMessageFormat + "HelpMe database has been cleaned by " + sender.getName() + "\n" +
                           Util.infoMessageFormat + "All closed tickets been wiped and the database has been freshened up a little.");
        return true;
    }

    /**
     * Passes for any sender holding helpme.clean.
     */
    public boolean permission(CommandSender sender) {
        if (sender.hasPermission(permission))
            return true;
        return false;
    }
    
    public void moreHelp() {
        Util.sendMessage(sender,
                Util.infoMessageFormat + "Clear all closed tickets and cleans up the database" + "\n" +
                Util.alertMessageFormat + "WARNING: " + Util.infoMessageFormat + "All closed tickets will be lost");
    }
}
