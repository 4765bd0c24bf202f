/*
 * Handles the reopen command. It parses a ticket number, loads the ticket and, only if it is
 * CLOSED, sets it back to OPEN, saves it and announces it through the involved-message helper with
 * the reopen permission and the owner's name. A non-numeric id, an unknown ticket or a wrong
 * status each send their own error, and every path returns true.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.command.CommandSender;

public class ReopenCommand extends BasicCommand {

	public ReopenCommand() {
		permission = "helpme.ticket.reopen";
		bePlayer = true;
		name = "reopen";
		minArgLength = 1;
		this.parameters = "<ticket>";
		this.usage = "Reopen a ticket";
	}
	
	@Override
	public boolean execute() {
		if (Util.isNumeric(args.get(0))) {
			int ticketID = Util.getNumeric(args.get(0));
			Ticket ticket = plugin.ticketTable.getTicket(ticketID);
			if (ticket != null) {
				// OPEN and CLAIMED tickets are refused here, so a CLAIMED ticket keeps its status
				// and moderator.
				if (ticket.getStatus() == Ticket.TicketStatus.CLOSED) {
					ticket.setStatus(Ticket.TicketStatus.OPEN);
					plugin.ticketTable.save(ticket);
					Util.sendInvolvedMessage(false, this.permission, Util.infoMessageFormat + "Ticket #" + ticketID + " has been reopened by " + sender.getName(), ticket.getPlayerName());
				} else {
					Util.sendMessage(sender, Util.errorMessageFormat + "Cannot reopen ticket #" + ticketID + " as it is not closed");
				}
			
			} else {
				Util.sendMessage(sender, Util.errorMessageFormat + "Unable to find ticket #" + ticketID);
			}
		} else {
			Util.sendMessage(sender, Util.errorMessageFormat + "A Ticket number must be a number");
		}
		return true;
	}

	@Override
	public boolean permission(CommandSender sender) {
		if (sender.hasPermission(this.permission)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void moreHelp() {
		Util.sendMessage(sender, Util.infoMessageFormat + "Reopen a closed ticket" + "\n" +
				Util.infoMessageFormat + "Examples: To reopen ticket 1 - /helpme " + this.name + " 1");
	}

}
