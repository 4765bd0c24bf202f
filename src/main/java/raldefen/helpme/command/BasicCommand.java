package raldefen.helpme.command;

import raldefen.helpme.HelpMe;
import raldefen.helpme.database.Ban;
import raldefen.helpme.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Base for every /helpme subcommand. One instance is registered and reused, so the fields hold the
 * state of the current invocation.
 */
public abstract class BasicCommand {
    public CommandSender sender;
    public List<String> args = new ArrayList<String>();
    public String name;
    public int minArgLength = 0;
    public String parameters;
    public String usage;
    public boolean bePlayer = true;
    public Player player;
    public String usedCommand;
    public String permission;
    public HelpMe plugin;

    /**
     * Checks run in a fixed order: player-only, permission, minimum arguments, ban, then execute.
     * Any failed check answers the sender and returns true.
     */
    public boolean run(HelpMe instance, CommandSender csender, String[] preArgs, String cmd) {
        plugin = instance;
        sender = csender;
        usedCommand = cmd;
        args.clear();

        // Get string arguments
        for (String arg : preArgs) {
            args.add(arg);
        }

        // Remove the words of the command name from the arguments
        for (int l = 0; l < name.split(" ").length; l++) {
            if (l >= args.size()) {
                continue;
            }
            args.remove(0);
        }

        // Check if this is a command that only allows Players to use
        if (bePlayer && !(csender instanceof Player)) {
            Util.sendMessage(csender, Util.errorMessageFormat + "This command can only be used by a player");

            return true;
        }

        // Keep the player instance if the sender is a player
        if (csender instanceof Player) {
            player = (Player) csender;
        }

        // Check for permission
        if (!permission(csender)) {
            // Does not have permission, alert them
            Util.sendMessage(csender, Util.errorMessageFormat + "You do not have the permission " + permission);

            return true;
        }

        // Check for the minimum argument length
        if (minArgLength > args.size()) {
            // Arguments missing, send usage
            sendUsage();

            return true;
        }

        // Check if banned from using the plugin
        if (!csender.hasPermission("helpme.*") && plugin.getBanTable().isBanned(csender.getName()) != null) {
            Ban ban = plugin.getBanTable().getBanByName(csender.getName());

            Util.sendMessage(csender, Util.alertMessageFormat + "You have been banned from using HelpMe by " + Util.getOnlineColour(Bukkit.getPlayerExact(ban.getBannedBy())) + ban.getBannedBy());
            Util.sendMessage(csender, Util.alertMessageFormat + "Reason: " + ban.getDescription());
            return true;
        }

        // Initiate the command
        return execute();
    }

    // Nessesesary methods
    public abstract boolean execute();

    public abstract boolean permission(CommandSender sender);

    public abstract void moreHelp();

    // Send help message with command structure
    public void sendUsage() {
        Util.sendMessage(sender, Util.infoMessageFormat + "/" + usedCommand + " " + name + " " + parameters + " " + usage);
    }
}
