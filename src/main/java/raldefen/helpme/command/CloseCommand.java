/*
 * Closes a ticket, with an optional comment. Anyone with the permission can close an open ticket,
 * but only the assigned moderator can close a claimed one. Closing records the sender as
 * moderator, the close time and the comment, saves the ticket and sends a notice. If the ticket's
 * player is online at that moment, the closure is marked as seen straight away.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.command.CommandSender;

public class CloseCommand extends BasicCommand {
    public CloseCommand() {
        this.permission = "helpme.ticket.close";
        this.bePlayer = true;
        this.name = "close";
        this.minArgLength = 1;
        this.parameters = "<ticket> [comment]";
        this.usage = "Closes a ticket";
    }

    public boolean execute() {
        if (Util.isNumeric(args.get(0))) {
            Integer ticketID = Util.getNumeric(args.get(0));
            Ticket ticket = plugin.ticketTable.getTicket(ticketID);
            if (ticket != null) {
                // The OPEN test comes first, so getAssignedMod() is consulted only for tickets
                // that are not open.
                if (ticket.getStatus() == Ticket.TicketStatus.OPEN || (ticket.getAssignedMod().equals(sender.getName()) && ticket.getStatus() == Ticket.TicketStatus.CLAIMED)) {
                    ticket.setAssignedMod(sender.getName());
                    ticket.setStatus(Ticket.TicketStatus.CLOSED);
                    // The close time is wall-clock milliseconds since the epoch.
                    ticket.setCloseTime(System.currentTimeMillis());
                    if (args.size() > 1) {
                        // Drop the ticket ID so only the comment text is kept.
                        args.remove(0);
                        String comment = Util.argsToString(args);
                        ticket.setCloseComment(comment);
                    } else {
                        // An empty string rather than no value, so the notice below can test for
                        // "" and leave out the Comment line.
                        ticket.setCloseComment("");
                    }
                    plugin.ticketTable.save(ticket);
                    
                    // "/helpme close 5 Fixed it" sends "Ticket #5 has been closed by <sender>"
                    // followed by "Comment: Fixed it"; without a comment only the first line goes
                    // out.
                    Util.sendInvolvedMessage(false, permission, Util.infoMessageFormat + "Ticket #" + ticketID + " has been closed by " + ticket.getAssignedMod() + 
                            (!ticket.getCloseComment().equals("") ? "\n" + Util.infoMessageFormat + "Comment: " + ticket.getCloseComment() : ""), ticket.getPlayerName());
                    
                    // If the player is online when the notice goes out, the ticket is saved a
                    // second time with closeSeen set; an offline player's closure stays unseen.
                    if (plugin.getServer().getPlayerExact(ticket.getPlayerName()) != null) {
                        ticket.setCloseSeen(true);
                        plugin.ticketTable.save(ticket);
                    }
                } else if (ticket.getStatus() == Ticket.TicketStatus.CLOSED) {
                    Util.sendMessage(sender, Util.errorMessageFormat + "Ticket #" + ticketID + " is already closed.");
                } else {
                    // For a ticket claimed by someone else, the reply names the holder.
                    if (!ticket.getAssignedMod().equals(sender.getName())) {
                        Util.sendMessage(sender, Util.errorMessageFormat + "Ticket #" + ticketID + " is assigned to " + ticket.getAssignedMod());
                    }
                }
            } else {
                Util.sendMessage(sender, Util.errorMessageFormat + "Unable to find ticket #" + ticketID);
            }
        } else {
            Util.sendMessage(sender, Util.errorMessageFormat + "A Ticket number must be a number");
        }
        return true;
    }

    public boolean permission(CommandSender sender) {
        if (sender.hasPermission(permission))
            return true;
        return false;
    }
    
    public void moreHelp() {
        Util.sendMessage(sender,
                Util.infoMessageFormat + "Close a ticket with an optional comment" + "\n" +
                Util.infoMessageFormat + "Examples: Closing ticket 1 - /helpme " + name + " 1 This has been fixed");
    }
}
