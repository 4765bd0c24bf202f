/*
 * Greets each joining player with HelpMe alerts read from TicketTable: players with helpme.check.*
 * hear how many tickets are open, and every player hears how many of their own tickets were closed
 * unseen.
 */
package raldefen.helpme.listener;

import raldefen.helpme.HelpMe;
import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {

	private HelpMe plugin;

	public PlayerListener(HelpMe plugin) {
		this.plugin = plugin;
	}

	@EventHandler(ignoreCancelled = true)
	public void onPlayerJoin(PlayerJoinEvent event) {
		if (event.getPlayer().hasPermission("helpme.check.*")) {
			int openTickets = plugin.ticketTable.getTotalTickets(Ticket.TicketStatus.OPEN);
			if (openTickets > 0) {
				// Wording follows the count: 1 gives "There is 1 open HelpMe ticket", and 3 gives
				// "There are 3 open HelpMe tickets".
				Util.sendMessage(event.getPlayer(), Util.alertMessageFormat + "There " + ((openTickets > 1) ? "are" : "is") + " " + openTickets + " open HelpMe " + ((openTickets > 1) ? "tickets" : "ticket") + " (Use /hm check to see them)");
			}
		}
		// This only counts; closeSeen is not changed here, so the alert repeats on each join while
		// those tickets stay unseen.
		int totalUnseen = plugin.ticketTable.getTotalUnseenTickets(event.getPlayer().getName());
		if (totalUnseen > 0) {
			Util.sendMessage(event.getPlayer(), Util.alertMessageFormat + totalUnseen + " of your HelpMe tickets has been closed while you were offline. Do /helpme closed to see them.");
		}
	}
}
