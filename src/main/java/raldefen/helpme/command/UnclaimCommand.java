/*
 * Handles the unclaim command in two modes. With no argument it releases every ticket assigned to
 * the sender; with a ticket number it releases that one ticket if it is CLAIMED. Releasing clears
 * the assigned moderator, sets the status back to OPEN and saves the ticket.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import java.util.List;

import org.bukkit.command.CommandSender;

public class UnclaimCommand extends BasicCommand {
	
	public UnclaimCommand() {
		permission = "helpme.ticket.claim";
		bePlayer = true;
		name = "unclaim";
		minArgLength = 0;
		this.parameters = "[ticket]";
		this.usage = "Unclaim a ticket";
	}
	
	@Override
	public boolean execute() {
		
		if (args.size() == 0) {
			List<Ticket> tickets = plugin.ticketTable.getAssignedTickets(sender.getName());
			if (tickets.size() > 0) {
				// Each ticket is saved on its own, so a failure part-way through leaves the
				// earlier tickets already released.
				for (Ticket ticket : tickets) {
					ticket.setAssignedMod(null);
					ticket.setStatus(Ticket.TicketStatus.OPEN);
					plugin.ticketTable.save(ticket);
				}
				// The noun follows the count: 1 gives 'ticket' and 3 gives 'tickets'.
				Util.sendMessage(sender, Util.infoMessageFormat + "You have unclaimed " + tickets.size() + " " + (tickets.size() > 1 ? "tickets" : "ticket"));
				return true;
			} else {
				Util.sendMessage(sender, Util.errorMessageFormat + "You have not tickets to unclaimed.");
			}
		} else {
			if (Util.isNumeric(args.get(0))) {
				int ticketID = Util.getNumeric(args.get(0));
				Ticket ticket = plugin.ticketTable.getTicket(ticketID);
				if (ticket != null) {
					// Only a CLAIMED ticket can be released; OPEN or CLOSED ones get an error and
					// are not saved.
					if (ticket.getStatus() == Ticket.TicketStatus.CLAIMED) {
						ticket.setAssignedMod(null);
						ticket.setStatus(Ticket.TicketStatus.OPEN);
						plugin.ticketTable.save(ticket);
						Util.sendMessage(sender, Util.infoMessageFormat + "You have unclaimed ticket #" + ticketID);
					} else {
						Util.sendMessage(sender, Util.errorMessageFormat + "Ticket #" + ticketID + " is not claimed");
					}
				
				} else {
					Util.sendMessage(sender, Util.errorMessageFormat + "Unable to find ticket #" + ticketID);
				}
			} else {
				sendUsage();
			}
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
		Util.sendMessage(sender, Util.infoMessageFormat + "Unclaims a ticket to show it is not being worked on" + "\n" +
				Util.infoMessageFormat + "Examples: To unclaim ticket 1 - /helpme " + this.name + " 1");
	}

}
