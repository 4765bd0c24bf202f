package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.command.CommandSender;

/**
 * Toggles the canceled flag on the sender's own open or claimed ticket.
 */
public class CancelCommand extends BasicCommand {
    public CancelCommand() {
        permission = "helpme.ticket.cancel";
        // Console senders are refused in run, because ownership is checked against the sender's
        // name.
        bePlayer = true;
        name = "cancel";
        minArgLength = 1;
        parameters = "<ticket>";
        usage = "Cancel/Uncancel tickets";
    }

    /**
     * The ID must be a positive number. Only the creator may toggle the flag, matched by exact,
     * case-sensitive name, and closed tickets are refused. The ticket status itself never changes
     * here.
     */
    @Override
    public boolean execute() {
        // Check if the ticket number is a number
        if (Util.isNumeric(args.get(0))) {
            // Get the ID of the ticket specified
            int ticketID = Util.getNumeric(args.get(0));

            // Make sure the ticket number is positive
            if (ticketID > 0) {
                // Get a ticket from the database
                Ticket ticket = plugin.getTicketTable().getTicket(ticketID);

                // Check if the ticket was found
                if (ticket != null) {
                    // Make sure the ticket is either open or claimed
                    if (ticket.getStatus() == Ticket.TicketStatus.OPEN || ticket.getStatus() == Ticket.TicketStatus.CLAIMED) {
                        // Check if the ticket creator matches
                        if (ticket.getPlayerName().equals(sender.getName())) {
                            // Check if the ticket is canceled or not
                            if (ticket.isCanceled()) {
                                // Uncancel the ticket
                                ticket.setCanceled(false);
                                // Running the same command on a canceled ticket restores it.
                                Util.sendMessage(sender, Util.infoMessageFormat + "Ticket #" + ticketID + " has been uncanceled");
                            } else {
                                // Cancel the ticket
                                ticket.setCanceled(true);
                                // The ticket stays OPEN or CLAIMED and only carries the canceled
                                // flag.
                                Util.sendMessage(sender, Util.infoMessageFormat + "Ticket #" + ticketID + " has been marked as canceled");
                            }

                            // Save the ticket
                            plugin.getTicketTable().save(ticket);
                        } else {
                            // Display an error that the ticket does not belong to the player
                            Util.sendMessage(sender, Util.errorMessageFormat + "You cannot cancel this ticket as it doesn't belong to you");
                        }
                    } else {
                        // Ticket is not open or claimed
                        Util.sendMessage(sender, Util.errorMessageFormat + "Only open or claimed tickets can be canceled or uncanceled");
                    }
                } else {
                    // No ticket could be found
                    Util.sendMessage(sender, Util.errorMessageFormat + "Unable to find ticket #" + ticketID);
                }
            } else {
                // Display an error that the ticket number is negative or zero
                Util.sendMessage(sender, Util.errorMessageFormat + "A ticket ID cannot be negative or zero");
            }
        } else {
            // Display an error that the ticket number must be numeric
            Util.sendMessage(sender, Util.errorMessageFormat + "A ticket ID must be a number");
        }

        // Always true, since every outcome has already sent its own message.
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
        Util.sendMessage(sender, Util.infoMessageFormat + "Marks a ticket as canceled and no longer needed" + "\n" + Util.infoMessageFormat + "Examples: Cancel or uncancel ticket 1 - /helpme " + name + " 1");
    }
}
