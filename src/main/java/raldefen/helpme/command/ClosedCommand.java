/*
 * Lists, a page at a time, the sender's closed tickets whose closure they have not yet seen, using
 * the unseen-ticket page and total from the ticket table.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import java.util.List;

import org.bukkit.command.CommandSender;

public class ClosedCommand extends BasicCommand {
    public ClosedCommand() {
        this.permission = "helpme.ticket.closed";
        this.bePlayer = true;
        this.name = "closed";
        this.minArgLength = 0;
        this.parameters = "[p:{page}]";
        this.usage = "List your unseen closed tickets";
    }

    public boolean execute() {
        Integer page = 0;
        Integer totalUnseenTickets = 0;
        
        // No argument means page 1 and "p:N" means page N; any other argument leaves page at 0 and
        // shows the usage line.
        if (args.size() == 0)
            page = 1;
        else if (args.get(0).startsWith("p:") && Util.isNumeric(args.get(0).substring(2)))
            page = Util.getNumeric(args.get(0).substring(2));

        if (page <= 0) {
            sendUsage();
            return true;
        }
        
        // The table takes a zero-based page index, so p:1 asks for index 0; the total is fetched
        // separately for the page display and the branches below.
        List<Ticket> tickets = plugin.ticketTable.getUnseenTickets(page - 1, Util.perPage, sender.getName());
        totalUnseenTickets = plugin.ticketTable.getTotalUnseenTickets(sender.getName());
        
        // An empty result gets the "seen all" message, but a page past the last one while unseen
        // tickets exist is said not to exist.
        if (tickets.size() > 0) {
            Util.displayTickets(sender, tickets, page, totalUnseenTickets);
        } else if (totalUnseenTickets > 0) {
            Util.sendMessage(sender, Util.alertMessageFormat + "That page does not exist");
        } else {
            Util.sendMessage(sender, Util.infoMessageFormat + "You've seen all your completed HelpMe tickets");
        }
        return true;
    }

    /**
     * Passes for any sender holding helpme.ticket.closed.
     */
    public boolean permission(CommandSender sender) {
        if (sender.hasPermission(permission))
            return true;
        return false;
    }
    
    public void moreHelp() {
        Util.sendMessage(sender,
                Util.infoMessageFormat + "See a list of tickets that have been closed that you have not seen the results of" + "\n" +
                Util.infoMessageFormat + "Examples: See page 2 of your closed tickets - /helpme " + name + " p:2");
    }
}
