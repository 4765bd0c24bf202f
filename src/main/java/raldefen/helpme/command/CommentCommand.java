/*
 * Adds a comment to a ticket. The words after the ticket ID become a Comment row tied to that
 * ticket and the sender, which is saved and then announced with its text. Anyone allowed to run
 * the command can comment on an open ticket, but on a claimed ticket only the assigned moderator
 * can; closed tickets are refused.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Comment;
import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.command.CommandSender;

public class CommentCommand extends BasicCommand {
    public CommentCommand() {
        this.permission = "helpme.ticket.comment";
        this.bePlayer = true;
        this.name = "comment";
        // Two arguments are needed because the first is the ticket ID and the rest form the
        // comment text.
        this.minArgLength = 2;
        this.parameters = "ticket";
        this.usage = "Adds a comment to a ticket";
    }
    
    public boolean execute() {
        if (Util.isNumeric(args.get(0))) {
            Integer ticketID = Util.getNumeric(args.get(0));
            if (ticketID > 0) {
                Ticket ticket = plugin.ticketTable.getTicket(ticketID);
                if (ticket != null) {
                    // The ticket's own player can comment while it is open but not once someone
                    // else has claimed it, since only the assigned moderator passes the CLAIMED
                    // test.
                    if (ticket.getStatus() == Ticket.TicketStatus.OPEN || (ticket.getStatus() == Ticket.TicketStatus.CLAIMED && ticket.getAssignedMod().equals(sender.getName()))) {
                        // Skip the ticket ID so only the comment text is stored
                        String message = Util.argsToString(args.subList(1, args.size()));
                        
                        // subList above is a view, so argsToString also removes its first word
                        // from args. minArgLength 2 makes sure there is one.
                        Comment comment = new Comment();
                        // The comment stores the ticket's numeric ID, not the Ticket object, and
                        // is saved through the same ticketTable as the tickets.
                        comment.setTicket(ticket.getId());
                        comment.setCommenterName(sender.getName());
                        comment.setCommentMessage(message);
                        plugin.ticketTable.save(comment);
                        
                        // A comment "Still broken" on ticket 5 goes out as "<sender> has commented
                        // on ticket #5" followed by "Comment: Still broken".
                        Util.sendInvolvedMessage(false, permission, Util.infoMessageFormat + sender.getName() + " has commented on ticket #" + ticket.getId() + 
                                "\n" + Util.infoMessageFormat + "Comment: " + message, ticket.getPlayerName());
                    } else {
                        Util.sendMessage(sender, Util.errorMessageFormat + "You can only comment on an open or claimed ticket that you own");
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
