/*
 * Shows either a page of tickets or one ticket in full, depending on the first argument. Holders
 * of "helpme.check.*" page through every open or claimed ticket and may open any ticket by ID.
 * Other players page through their own tickets and may open only their own. Opening your own
 * closed ticket by ID marks its closure as seen and saves the ticket.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Comment;
import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class CheckCommand extends BasicCommand {
    public CheckCommand() {
        this.permission = "helpme.check";
        this.bePlayer = true;
        this.name = "check";
        this.minArgLength = 0;
        this.parameters = "[p:{page}/ticket]";
        this.usage = "Check the status of a ticket";
    }
    
    public boolean execute() {
        // Both start at 0, so whichever one the parsing sets is the only positive one; both still
        // 0 means the input matched no form.
        Integer page = 0;
        Integer ticketID = 0;
        Integer totalTickets = 0;
        
        // No argument means page 1, "p:N" means page N, and a lone number is a ticket ID; "p:x",
        // or a number followed by more words, matches nothing.
        if (args.size() == 0)
            page = 1;
        else if (args.get(0).startsWith("p:") && Util.isNumeric(args.get(0).substring(2)))
            page = Util.getNumeric(args.get(0).substring(2));
        else if (args.size() == 1 && Util.isNumeric(args.get(0)))
            ticketID = Util.getNumeric(args.get(0));

        if (page <= 0 && ticketID <= 0) {
            sendUsage();
            return true;
        }

        List<Ticket> tickets = new ArrayList<Ticket>();

        if (page > 0) {
            if (sender.hasPermission(permission + ".*")) {
                // Pages are requested zero-based, hence page - 1; the total counts only open and
                // claimed tickets, so the page bound below matches this list.
                tickets.addAll(plugin.ticketTable.getTicketPage(page - 1, Util.perPage, Ticket.TicketStatus.OPEN, Ticket.TicketStatus.CLAIMED));
                totalTickets = plugin.ticketTable.getTotalTickets(Ticket.TicketStatus.OPEN, Ticket.TicketStatus.CLAIMED);
            } else {
                tickets.addAll(plugin.ticketTable.getUserTickets(page - 1, Util.perPage, sender.getName()));
                totalTickets = plugin.ticketTable.getTotalUserTickets(sender.getName());
            }
        } else if (ticketID > 0) {
            Ticket ticket = plugin.ticketTable.getTicket(ticketID);
            // A missing ticket leaves totalTickets at 0, so the reply below is the "no open or
            // claimed tickets" message rather than a not-found error.
            if (ticket != null) {
                if (sender.hasPermission(permission + ".*") || ticket.getPlayerName().equals(sender.getName())) {
                    tickets.add(ticket);
                    totalTickets = 1;
                } else {
                    Util.sendMessage(sender, Util.alertMessageFormat + "You can only view your own tickets");
                    return true;
                }
            }
        }

        if (totalTickets == 0) {
            Util.sendMessage(sender, Util.infoMessageFormat + (sender.hasPermission(permission + ".*") ? "There are" : "You have") + " no open or claimed tickets");
        } else if (page <= (int)Math.ceil((double)totalTickets / Util.perPage)) {
            if (totalTickets == 1 && ticketID > 0) {
                Ticket ticket = tickets.get(0);
                List<Comment> comments = plugin.ticketTable.getTicketComments(ticketID);
                // Only the ticket's own player flips closeSeen; a moderator viewing the same
                // ticket leaves the flag unchanged.
                if (ticket.getPlayerName().equals(sender.getName()) && ticket.getStatus() == Ticket.TicketStatus.CLOSED && !ticket.isCloseSeen()) {
                    ticket.setCloseSeen(true);
                    plugin.ticketTable.save(ticket);
                }
                Util.displayTicket(sender, ticket, comments);
            } else if (totalTickets >= 1)
                Util.displayTickets(sender, tickets, page, totalTickets);
        } else
            Util.sendMessage(sender, Util.alertMessageFormat + "That page does not exist");
        return true;
    }

    /**
     * Only the base permission is checked here; the ".*" child decides scope inside execute.
     */
    public boolean permission(CommandSender sender) {
        if (sender.hasPermission(permission))
            return true;
        return false;
    }
    
    public void moreHelp() {
        Util.sendMessage(sender,
                Util.infoMessageFormat + "Check your personal tickets or if you're a moderator you can check all open tickets" + "\n" +
                Util.infoMessageFormat + "Examples: Check all tickets - /helpme " + name + "\n" +
                Util.infoMessageFormat + "Check ticket 1 - /helpme " + name + " 1" + "\n" +
                Util.infoMessageFormat + "Check page 2 of all tickets - /helpme " + name + " p:2");
    }
}
