/*
 * Lets a moderator take an open ticket: the assigned moderator becomes the sender, the status
 * becomes CLAIMED, the change is saved and the involved parties are notified. Claimed or closed
 * tickets are refused with a message naming their state.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class ClaimCommand extends BasicCommand {
    public ClaimCommand() {
        this.permission = "helpme.ticket.claim";
        this.bePlayer = true;
        this.name = "claim";
        this.minArgLength = 1;
        this.parameters = "<ticket>";
        this.usage = "Claims a ticket";
    }

    public boolean execute() {
        // A non-numeric first argument shows the usage line, and a numeric one must still be
        // positive.
        if (Util.isNumeric(args.get(0))) {
            Integer ticketID = Util.getNumeric(args.get(0));
            if (ticketID > 0) {
                Ticket ticket = plugin.ticketTable.getTicket(ticketID);
                if (ticket != null) {
                    // Only OPEN tickets can be claimed, so a second claim never overwrites the
                    // moderator already holding the ticket.
                    if (ticket.getStatus() == Ticket.TicketStatus.OPEN) {
                        ticket.setAssignedMod(sender.getName());
                        ticket.setStatus(Ticket.TicketStatus.CLAIMED);
                        plugin.ticketTable.save(ticket);
                        // The first argument is true only when the console ran the command; the
                        // message is built after the save, so it shows the name just stored.
                        Util.sendInvolvedMessage(sender.equals(Bukkit.getConsoleSender()), permission, Util.infoMessageFormat + "Ticket #" + ticketID + " has been claimed by " + ticket.getAssignedMod(), ticket.getPlayerName());
                    } else if (ticket.getStatus() == Ticket.TicketStatus.CLOSED) {
                        Util.sendMessage(sender, Util.errorMessageFormat + "Ticket #" + ticketID + " closed");

                    } else {
                        Util.sendMessage(sender, Util.errorMessageFormat + "Ticket #" + ticketID + " is already claimed by " + ticket.getAssignedMod());
                    }
                } else {
                    Util.sendMessage(sender, Util.infoMessageFormat + "Unable to find ticket #" + ticketID);
                }
            } else {
                Util.sendMessage(sender, Util.errorMessageFormat + "A ticket ID cannot be negative or zero");
            }
        } else {
            sendUsage();
        }
        return true;
    }

    /**
     * Grants the command to any sender holding helpme.ticket.claim.
     */
    public boolean permission(CommandSender sender) {
        if (sender.hasPermission(permission))
            return true;
        return false;
    }
    
    public void moreHelp() {
        Util.sendMessage(sender,
                Util.infoMessageFormat + "Claiming a ticket marks it as being worked on" + "\n" +
                Util.infoMessageFormat + "Examples: Claiming ticket 1 - /helpme " + name + " 1");
    }
}
