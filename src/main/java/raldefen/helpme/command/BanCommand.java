/*
 * Handles the "ban" subcommand. It takes a player name either from a ticket ("t:ID") or straight
 * from the argument, and refuses if that player is already banned. Otherwise it saves a Ban with
 * the sender, the current time and an optional reason, then alerts through
 * Util.sendInvolvedMessage. BasicCommand.run has already stripped "ban" and checked the player
 * rule, permission and argument count before execute runs.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ban;
import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class BanCommand extends BasicCommand {
    public BanCommand() {
        permission = "helpme.ban";
        // False lets the console ban players as well.
        bePlayer = false;
        name = "ban";
        // Guarantees that args.get(0) exists in execute.
        minArgLength = 1;
        parameters = "<player/t:{ticket}>";
        usage = "Ban a player from HelpMe";
    }

    @Override
    public boolean execute() {
        int ticketID = 0;
        String playerName = null;

        // Check for a ticket ID
        if (args.get(0).startsWith("t:")) {
            // The text after "t:" must be numeric. Example: "t:12" gives 12, while "t:abc" is
            // rejected before any lookup.
            if (Util.isNumeric(args.get(0).substring(2)) == false) {
                Util.sendMessage(sender, Util.errorMessageFormat + "A Ticket number must be a number");
                return true;
            }

            ticketID = Util.getNumeric(args.get(0).substring(2));

            Ticket ticket = plugin.getTicketTable().getTicket(ticketID);

            if (ticket == null) {
                Util.sendMessage(sender, Util.errorMessageFormat + "Unable to find ticket #" + ticketID);
                return true;
            }

            playerName = ticket.getPlayerName();
        } else {
            // An online player's name is taken as the server reports it; otherwise the typed text
            // is used unchanged, so offline players can be banned too.
            playerName =  plugin.getServer().getPlayerExact(args.get(0)) != null ? plugin.getServer().getPlayerExact(args.get(0)).getName() : args.get(0);
        }

        if (playerName != null) {
            // Make sure the player isn't already banned
            if (plugin.getBanTable().isBanned(playerName) != null) {
                Util.sendMessage(sender, Util.errorMessageFormat + playerName + " is already banned from using HelpMe");
                return true;
            }

            // Create a Ban
            Ban ban = new Ban();
            ban.setPlayerName(playerName);
            ban.setBannedBy(sender.getName());
            // Stored as epoch milliseconds.
            ban.setBanTime(System.currentTimeMillis());

            // Check if a reason has been specified
            if (args.size() > 1) {
                // Remove the playername from the arguments. For "ban Steve griefing spawn" the
                // reason is built from "griefing spawn".
                args.remove(0);

                // Get a single string of the word arguments
                String message = Util.argsToString(args);

                ban.setDescription(message);
            } else {
                // An empty string instead of null keeps the later equals("") check safe to call
                // and leaves out the "Reason:" line.
                ban.setDescription("");
            }

            // Save the new Ban to the database
            plugin.getBanTable().save(ban);

            // Alert any admins of the new Ban
            Util.sendInvolvedMessage(sender.equals(Bukkit.getConsoleSender()), permission, Util.infoMessageFormat + ban.getPlayerName() + " has been banned from using HelpMe" + (ban.getDescription().equals("") ? "" : "\n"  + Util.infoMessageFormat + "Reason: " + ban.getDescription()), ban.getPlayerName());
        }

        // Every path returns true, so Bukkit never shows its own usage text for this command.
        return true;
    }

    @Override
    public boolean permission(CommandSender sender) {
        // True only for senders holding helpme.ban.
        if (sender.hasPermission(permission)) {
            return true;
        }
        return false;
    }

    @Override
    public void moreHelp() {
        Util.sendMessage(sender, Util.infoMessageFormat + "Bans a player or creator of a ticket from using HelpMe" + "\n" + Util.infoMessageFormat + "Examples: To ban a player called TestUser - /helpme " + name + " TestUser" + "\n" + Util.infoMessageFormat + "To ban the creator of ticket 1 - /helpme " + name + " t:1");
    }
}
