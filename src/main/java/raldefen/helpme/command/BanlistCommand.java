package raldefen.helpme.command;

import raldefen.helpme.database.Ban;
import raldefen.helpme.util.Util;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * Lists bans a page at a time, or shows the ban record of one player.
 */
public class BanlistCommand extends BasicCommand {
    public BanlistCommand() {
        permission = "helpme.ban";
        bePlayer = false;
        name = "banlist";
        minArgLength = 0;
        parameters = "[p:{page}/player]";
        usage = "Display HelpMe ban info";
    }

    @Override
    public boolean execute() {
        int page = 0;
        int totalBans = 0;
        // Empty selects list mode. Any argument not of the form p:<number>, such as "p:abc", is
        // taken as a player name.
        String playerName = "";

        // Check for any arguments (If no arguments have been specified, display the first page of the banlist)
        if (args.size() == 0) {
            // No argument shows page 1. Pages are 1-based for users and converted to 0-based for
            // getBanPage.
            page = 1;
        } else if (args.get(0).startsWith("p:") && Util.isNumeric(args.get(0).substring(2))) {
            // Get the page number
            page = Util.getNumeric(args.get(0).substring(2));
        } else {
            // Get the playername of the player that we want to check
            playerName = args.get(0);
        }

        // Check if a playername was specified
        if (playerName.equals("")) {
            // Pages start at 1, so "p:0" or a negative page only shows usage, as check does.
            if (page <= 0) {
                sendUsage();
                return true;
            }

            // Get a page of ban records from the database
            List<Ban> bans = plugin.getBanTable().getBanPage(page - 1, Util.perPage);
            // Total passed to displayBans alongside the page.
            totalBans = plugin.getBanTable().getTotalBans();

            // Check if there are no bans
            if (bans.size() == 0) {
                // A page past the end also returns no rows; while bans exist, that page does not.
                Util.sendMessage(sender, (totalBans > 0) ? Util.alertMessageFormat + "That page does not exist" : Util.infoMessageFormat + "There are no players banned from using HelpMe");
                return true;
            }

            // Display the ban records
            Util.displayBans(sender, bans, page, totalBans);
        } else {
            // Get details on a particular player ban
            Ban ban = plugin.getBanTable().getBanByName(playerName);

            // Check if a ban record exists
            if (ban != null) {
                // Display the ban details
                Util.displayBan(sender, ban);
            } else {
                Util.sendMessage(sender, Util.infoMessageFormat + playerName + " is not banned from using HelpMe");
            }
        }

        return true;
    }

    @Override
    public boolean permission(CommandSender sender) {
        if (sender.hasPermission(permission)) {
            return true;
        }
        return false;
    }

    @Override
    public void moreHelp() {
        Util.sendMessage(sender, Util.infoMessageFormat + "Shows a list of players that are banned from using HelpMe or details about a single player" + "\n" + Util.infoMessageFormat + "Examples: To unban a player called TestUser - /helpme " + name + " TestUser" + "\n" + Util.infoMessageFormat + "To get page 2 of the banlist - /helpme " + name + " p:2");
    }
}
