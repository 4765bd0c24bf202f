/*
 * Handles the stats command. It reads the ticket counts for the OPEN, CLAIMED and CLOSED statuses
 * and the ban count, then sends one framed message that ends with a per-moderator tally of closed
 * tickets built by modStats. Every figure is fetched fresh from the tables on each run.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class StatsCommand extends BasicCommand {

	public StatsCommand() {
		permission = "helpme.stats";
		bePlayer = false;
		name = "stats";
		minArgLength = 0;
		this.parameters = "";
		this.usage = "HelpMe stats";
	}
	
	@Override
	public boolean execute() {
		int totalOpenTickets = plugin.ticketTable.getTotalTickets(Ticket.TicketStatus.OPEN);
		int totalClaimedTickets = plugin.ticketTable.getTotalTickets(Ticket.TicketStatus.CLAIMED);
		int totalClosedTickets = plugin.ticketTable.getTotalTickets(Ticket.TicketStatus.CLOSED);
		// The total is the sum of just these three counts, so 3 open, 1 claimed and 4 closed give
		// 8.
		int totalTickets = totalOpenTickets + totalClaimedTickets + totalClosedTickets;
		
		int totalBans = plugin.banTable.getTotalBans();
		
		Util.sendMessage(sender, Util.createHeaderFooter(Util.infoMessageFormat + "HelpMe Stats") + "\n" +
								 Util.infoMessageFormat + "Tickets:" + "\n" +
								 Util.infoMessageFormat + "- Total Tickets: " + totalTickets + "\n" +
								 Util.infoMessageFormat + "-- Open: " + totalOpenTickets + "\n" +
								 Util.infoMessageFormat + "-- Claimed: " + totalClaimedTickets + "\n" +
								 Util.infoMessageFormat + "-- Closed: " + totalClosedTickets + "\n" +
								 Util.infoMessageFormat + "Bans:" + "\n" +
								 Util.infoMessageFormat + "- Total Bans: " + totalBans + "\n" +
								 modStats() + "\n" +
								 Util.createHeaderFooter(""));
		return true;
	}
	
	private String modStats() {
		// Closed tickets are fetched as one list and tallied in memory by assigned moderator.
		List<Ticket> closedTickets = plugin.ticketTable.getTicketPage(1, -1, Ticket.TicketStatus.CLOSED);
		HashMap<String, Integer> modTickets = new HashMap<String, Integer>();
		String modStatsMessage = Util.infoMessageFormat + "Tickets Closed:";
		for (Ticket ticket : closedTickets) {
			// HashMap allows a null key, so closed tickets with no assigned moderator are counted
			// together under null; closed tickets held by a, a and b give a: 2 and b: 1.
			if (modTickets.containsKey(ticket.getAssignedMod())) {
				modTickets.put(ticket.getAssignedMod(), modTickets.get(ticket.getAssignedMod()) + 1);
			} else {
				modTickets.put(ticket.getAssignedMod(), 1);
			}
		}
		// An empty map means no closed tickets were found, which is shown as 'None!'.
		if (modTickets.size() > 0) {
			// HashMap iteration has no set order, so the moderator lines may come out in a
			// different order between runs.
			Iterator<Map.Entry<String, Integer>> it = modTickets.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Integer> modTicketCount = it.next();
				// Each name is coloured by whether that player is online. An offline moderator is
				// still listed with their count. The null name is not looked up and shows offline.
				modStatsMessage += "\n" + Util.infoMessageFormat + "- " + Util.getOnlineColour((modTicketCount.getKey() == null) ? null : Bukkit.getPlayerExact(modTicketCount.getKey())) + modTicketCount.getKey() + Util.infoMessageFormat + ": " + modTicketCount.getValue();
			}
		} else {
			modStatsMessage += "\n" + Util.infoMessageFormat + "None!";
		}
		return modStatsMessage;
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
		Util.sendMessage(sender, Util.infoMessageFormat + "Display local statistics about your HelpMe plugin and database");
	}

}
