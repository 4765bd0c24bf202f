/*
 * Toggles the admin flag that marks an open or claimed ticket as important. Each run inverts the
 * stored flag, saves the ticket and announces which way it went, with the sender's name. Closed
 * tickets are left untouched, and the sender is told that only open or claimed ones qualify.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.command.CommandSender;

public class FlagCommand extends BasicCommand {
    public FlagCommand() {
        this.permission = "helpme.ticket.flag";
        this.bePlayer = true;
        this.name = "flag";
        this.minArgLength = 1;
        this.parameters = "<ticket>";
        this.usage = "Flag/unflag a ticket as important";
    }

    public boolean execute() {
        if (Util.isNumeric(args.get(0))) {
            Integer ticketID = Util.getNumeric(args.get(0));
            // Zero and negative IDs take the same path as any other number and end at the "Unable
            // to find" reply when no ticket has them.
            Ticket ticket = plugin.ticketTable.getTicket(ticketID);
            if (ticket != null) {
                if (ticket.getStatus() == Ticket.TicketStatus.OPEN || ticket.getStatus() == Ticket.TicketStatus.CLAIMED) {
                    // The set and the save sit inside each branch, so the notice always reports
                    // the value just stored: a flagged ticket becomes unflagged, and an unflagged
                    // one becomes flagged.
                    if (ticket.isAdminFlag()) {
                        ticket.setAdminFlag(false);
                        plugin.ticketTable.save(ticket);
                        
                        Util.sendInvolvedMessage(false, permission, Util.infoMessageFormat + "Ticket #" + ticketID + " has been unflagged by " + sender.getName(), ticket.getPlayerName());
                    } else {
                        ticket.setAdminFlag(true);
                        plugin.ticketTable.save(ticket);
                        
                        Util.sendInvolvedMessage(false, permission, Util.infoMessageFormat + "Ticket #" + ticketID + " has been flagged as important by " + sender.getName(), ticket.getPlayerName());
                    }
                    
                } else {
                    Util.sendMessage(sender, Util.errorMessageFormat + "Only open or claimed tickets can be flagged or unflagged");
                }
            } else {
                Util.sendMessage(sender, Util.errorMessageFormat + "Unable to find ticket #" + ticketID);
            }
        } else {
            Util.sendMessage(sender, Util.errorMessageFormat + "A Ticket number must be a number");
        }
        return true;
    }
    
    /**
     * Passes for any sender holding helpme.ticket.flag.
     */
    public boolean permission(CommandSender sender) {
        if (sender.hasPermission(permission))
            return true;
        return false;
    }
    
    public void moreHelp() {
        Util.sendMessage(sender,
                Util.infoMessageFormat + "If a ticket is important or needs the help from a higher member of staff you can flag it" + "\n" +
                Util.infoMessageFormat + "Examples: To flag/unflag ticket 1 - /helpme " + name + " 1");
    }
}
