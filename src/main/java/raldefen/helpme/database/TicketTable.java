/*
 * Runs the plugin's Ebean queries over tickets and their comments: filtered lists, row counts,
 * single lookups and saves. Player and moderator names are matched ignoring case, and a player's
 * active tickets are those OPEN or CLAIMED. The paged list methods share one rule: a perPage of -1
 * returns every match, and any other value asks Ebean's paging list for the given page, counted
 * from 0. Each paged list has a count method with the same filter, so a caller can work out how
 * many pages exist.
 */
package raldefen.helpme.database;

import raldefen.helpme.HelpMe;

import com.avaje.ebean.Query;

import java.util.ArrayList;
import java.util.List;

public class TicketTable {

	HelpMe plugin;

	public TicketTable(HelpMe plugin) {
		this.plugin = plugin;
	}

	// ##########################################
	// Ticket Methods
	// ##########################################

	public List<Comment> getTicketComments(int ticket) {
		List<Comment> ticketComments = new ArrayList<Comment>();
		Query<Comment> query = plugin.getDatabase().find(Comment.class).where().eq("ticket", ticket).query();
		if (query != null) {
			// Sorting by id ascending gives callers the comments in id order rather than whatever
			// order the database returns.
			ticketComments.addAll(query.orderBy("id asc").findList());
		}
		return ticketComments;
	}

	public List<Ticket> getUserTickets(int page, int perPage, String username) {
		List<Ticket> ticketsByUser = new ArrayList<Ticket>();
		// Only tickets still OPEN or CLAIMED are included; this player's CLOSED tickets are left
		// out.
		Query<Ticket> query = plugin.getDatabase().find(Ticket.class).where().ieq("playerName", username).in("status", Ticket.TicketStatus.OPEN, Ticket.TicketStatus.CLAIMED).query();
		if (query != null) {
			if (perPage == -1) {
				ticketsByUser.addAll(query.findList());
			} else {
				ticketsByUser.addAll(query.findPagingList(perPage).getPage(page).getList());
			}
		}
		return ticketsByUser;
	}

	public int getTotalUserTickets(String username) {
		int totalTickets = 0;
		Query<Ticket> query = plugin.getDatabase().find(Ticket.class).where().ieq("playerName", username).in("status", Ticket.TicketStatus.OPEN, Ticket.TicketStatus.CLAIMED).query();
		if (query != null) {
			totalTickets = query.findRowCount();
		}
		return totalTickets;
	}

	public List<Ticket> getAssignedTickets(String moderatorUsername) {
		List<Ticket> assignedTickets = new ArrayList<Ticket>();
		// Only CLAIMED tickets whose assignedMod matches, ignoring case; there is no paging, so
		// all matches are returned.
		Query<Ticket> query = plugin.getDatabase().find(Ticket.class).where().ieq("assignedMod", moderatorUsername).eq("status", Ticket.TicketStatus.CLAIMED).query();
		if (query != null) {
			assignedTickets.addAll(query.findList());
		}
		return assignedTickets;
	}

	public List<Ticket> getUnseenTickets(int page, int perPage, String username) {
		List<Ticket> missedTickets = new ArrayList<Ticket>();
		// Closed tickets the player has not yet been shown, marked by closeSeen still being false.
		Query<Ticket> query = plugin.getDatabase().find(Ticket.class).where().ieq("playerName", username).eq("status", Ticket.TicketStatus.CLOSED).eq("closeSeen", false).query();
		if (query != null) {
			if (perPage == -1) {
				missedTickets.addAll(query.findList());
			} else {
				missedTickets.addAll(query.findPagingList(perPage).getPage(page).getList());
			}
		}
		return missedTickets;
	}

	public int getTotalUnseenTickets(String username) {
		int missedTickets = 0;
		Query<Ticket> query = plugin.getDatabase().find(Ticket.class).where().ieq("playerName", username).eq("status", Ticket.TicketStatus.CLOSED).eq("closeSeen", false).query();
		if (query != null) {
			missedTickets = query.findRowCount();
		}
		return missedTickets;
	}

	public int getNumTicketFromUser(String username) {
		int ticketsFromUser = 0;
		// Same filter as getTotalUserTickets, so both return the same count.
		Query<Ticket> query = plugin.getDatabase().find(Ticket.class).where().ieq("playerName", username).in("status", Ticket.TicketStatus.OPEN, Ticket.TicketStatus.CLAIMED).query();
		if (query != null) {
			ticketsFromUser = query.findRowCount();
		}
		return ticketsFromUser;
	}

	public int getTotalTickets(Ticket.TicketStatus... statuses) {
		int totalTickets = 0;
		// The cast hands the status array to Ebean as the varargs list itself, so
		// getTotalTickets(OPEN, CLAIMED) builds status IN (OPEN, CLAIMED).
		Query<Ticket> query = plugin.getDatabase().find(Ticket.class).where().in("status", (Object[])statuses).query();
		if (query != null) {
			totalTickets = query.findRowCount();
		}
		return totalTickets;
	}

	public List<Ticket> getTicketPage(int page, int perPage, Ticket.TicketStatus... statuses) {
		List<Ticket> tickets = new ArrayList<Ticket>();
		Query<Ticket> query = plugin.getDatabase().find(Ticket.class).where().in("status", (Object[])statuses).query();
		if (query != null) {
			if (perPage == -1) {
				tickets.addAll(query.findList());
			} else {
				tickets.addAll(query.findPagingList(perPage).getPage(page).getList());
			}
		}
		return tickets;
	}

	public Ticket getTicket(int id) {
		Ticket ticket = null;
		Query<Ticket> query = plugin.getDatabase().find(Ticket.class).where().eq("id", id).query();
		if (query != null) {
			// findUnique returns null when no ticket has this id.
			ticket = query.findUnique();
		}
		return ticket;
	}

	public void save(Ticket ticket) {
		plugin.getDatabase().save(ticket);
	}

	public void save(Comment comment) {
		plugin.getDatabase().save(comment);
	}
}
