package raldefen.helpme.util;

import raldefen.helpme.database.Ban;
import raldefen.helpme.database.Comment;
import raldefen.helpme.database.Ticket;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Util {

	/**
	 * Matches & plus a colour digit 0-9 or a-f, or one of the format codes k-o and r.
	 */
	static final Pattern FORMAT_PATTERN = Pattern.compile("&([0-9a-fk-or])");

	/**
	 * The display methods read these settings directly, so they must be assigned before any
	 * message is sent.
	 */
	public static String dateTimeFormat;
	public static String defaultCommand;
	public static boolean checkForUpdates;
	public static String errorMessageFormat;
	public static String infoMessageFormat;
	public static String onlineFormat;
	public static String offlineFormat;
	public static String claimedTicketFormat;
	public static String openTicketFormat;
	public static String closedTicketColour;
	public static String canceledTicketFormat;
	public static String alertMessageFormat;

	public static String lineFormat;
	public static int perPage;
	public static int maxTicketsPerPlayer;

	/**
	 * Visible width in characters that headers and footers are padded to.
	 */
	private static int maxLineLength = 53;

	public static void sendMessage(CommandSender player, String msg) {
		// Send each line of the message separately
		for (String line : msg.split("\n")) {
			player.sendMessage(replaceColor(line));
		}
	}

	// Make a nice header
	public static String createHeaderFooter(String text) {
		// Get the header line
		String line = lineFormat;
		// If there is text to add
		double div = (stripColors(text).length() == 0) ? 1 : 2;
		// Determine length of line
		int stringLength = (int) Math.ceil((maxLineLength - stripColors(text).length() - ((div == 1) ? 0 : 2)) / div);
		// Add to line
		line += new String(new char[stringLength]).replace("\0", "-");
		// If there is text to add
		return (div == 1) ? line : line + " " + text + " " + line;
	}

	// Display list of tickets
	public static void displayTickets(CommandSender sender, List<Ticket> tickets, int page, int totalTickets) {
		// The plural is used only when the total is above 1.
		sendMessage(sender, createHeaderFooter(infoMessageFormat + totalTickets + " " + ((totalTickets > 1) ? "Tickets" : "Ticket")));
		// Loop over tickets to display
		for (Ticket ticket : tickets) {
			// Player object for creator
			Player player = Bukkit.getPlayerExact(ticket.getPlayerName());
			// Get ticket creator online colour
			String onlineStatus = Util.getOnlineColour(player);
			// Get ticket status colour
			String ticketStatus = getStatusColour(ticket);
			// Check if flagged
			String flagged = ticket.isAdminFlag() ? Util.alertMessageFormat + " !!" : "";
			// Description trimmming
			String message = "";
			// Descriptions longer than 20 characters are cut to their first 17 plus "...", so an
			// excerpt is at most 20 characters.
			if (ticket.getDescription().length() > 20) {
				message = ticket.getDescription().substring(0, 17) + "...";
			} else {
				message = ticket.getDescription();
			}
			// If ticket is claimed, append claimers username in brackets, else
			// append nothing
			String claimed = (ticket.getStatus() == Ticket.TicketStatus.CLAIMED) ? "(" + getOnlineColour(Bukkit.getPlayerExact(ticket.getAssignedMod())) + ticket.getAssignedMod() + ticketStatus + ")" : "";
			// Send ticket exerpt to sender
			sendMessage(sender, ticketStatus + "#" + ticket.getId() + flagged + " - " + onlineStatus + ticket.getPlayerName() + ticketStatus + " - " + message + " " + claimed);
		}
		// The page count rounds up. For example, 21 tickets at perPage 10 gives 3 pages. page is
		// printed as given.
		sendMessage(sender, createHeaderFooter(infoMessageFormat + "Page " + page + " of " + (int) Math.ceil((double) totalTickets / (double) perPage)));
	}

	// Display a single ticket
	public static void displayTicket(CommandSender sender, Ticket ticket, List<Comment> comments) {
		// Player objects for creator and moderator (if applicable)
		Player player = Bukkit.getPlayerExact(ticket.getPlayerName());
		// The lookup is skipped when no mod is assigned, and a null mod is shown in the offline
		// colour.
		Player mod = (ticket.getAssignedMod() == null) ? null : Bukkit.getPlayerExact(ticket.getAssignedMod());
		//  Get ticket creator online colour
		String onlineStatus = Util.getOnlineColour(player);
		// Get ticket status colour
		String ticketStatus = Util.getStatusColour(ticket);
		sendMessage(sender, createHeaderFooter(ticketStatus + "Ticket #" + ticket.getId() + " (" + ticket.getStatus().toString() + ")"));
		// If ticket is flagged, send admin flag message
		if(ticket.isAdminFlag()) {
			sendMessage(sender, alertMessageFormat + "This ticket is flagged for the attention of an admin");
		}
		// Send generic data
		sendMessage(sender, infoMessageFormat + "Created by: " + onlineStatus + ticket.getPlayerName() + infoMessageFormat + " at " + Util.timestampToDateString(ticket.getTicketTime())
				+ "\n" + infoMessageFormat + "Location: " + ticket.getWorld() + " (X:" + Util.formatDouble(ticket.getX()) + ", Y:" + Util.formatDouble(ticket.getY())
				+ ", Z:" + Util.formatDouble(ticket.getZ()) + ")" + "\n"  + infoMessageFormat + "Description: " + ticket.getDescription());
		// A null list skips the section. An empty list still prints the "Comments:" heading.
		if (comments != null) {
			sendMessage(sender, infoMessageFormat + "Comments:");
			for (Comment comment : comments) {
				sendMessage(sender, getOnlineColour(Bukkit.getPlayerExact(comment.getCommenterName())) + comment.getCommenterName() + infoMessageFormat + ": " + comment.getCommentMessage());
			}
		}
		if (ticket.getStatus() == Ticket.TicketStatus.CLOSED) {
			sendMessage(sender, infoMessageFormat + "Closed on " + Util.timestampToDateString(ticket.getCloseTime()) + " by " + Util.getOnlineColour(mod) + ticket.getAssignedMod());
			// getCloseComment must not be null here, because equals is called on it.
			if (!ticket.getCloseComment().equals("")) {
				sendMessage(sender, infoMessageFormat + "Closing Comment: " + ticket.getCloseComment());
			}
		} else if (ticket.getStatus() == Ticket.TicketStatus.CLAIMED) {
			sendMessage(sender, infoMessageFormat + "This ticket is being delt with by " + Util.getOnlineColour(mod) + ticket.getAssignedMod());
		} else {
			// An OPEN ticket with a close time was closed at some earlier point, so that earlier
			// closure is still shown.
			if (ticket.getCloseTime() > 0) {
				sendMessage(sender, infoMessageFormat + "Previously closed on " + Util.timestampToDateString(ticket.getCloseTime()) + " by " + Util.getOnlineColour(mod) + ticket.getAssignedMod());
				if (!ticket.getCloseComment().equals("")) {
					sendMessage(sender, infoMessageFormat + "Closing Comment: " + ticket.getCloseComment());
				}
			}
		}
		// Add end of ticket display line
		sendMessage(sender, createHeaderFooter(""));
	}

	// Display list of bans
	public static void displayBans(CommandSender sender, List<Ban> bans, int page, int totalBans) {
		// Send header with total ban count
		sendMessage(sender, createHeaderFooter(infoMessageFormat + totalBans + " " + ((totalBans > 1) ? "Bans" : "Ban")));
		// Loop over bans to display
		for (Ban ban : bans) {
			// Player object for banned player
			Player player = Bukkit.getPlayerExact(ban.getPlayerName());
			//  Get banned player online colour
			String onlineStatus = Util.getOnlineColour(player);
			// Send ban exerpt to sender
			sendMessage(sender, infoMessageFormat + "#" + ban.getId() + " " + onlineStatus + ((player!=null)?player.getName():ban.getPlayerName()) + infoMessageFormat + " on " + Util.timestampToDateString(ban.getBanTime()) + " by " + ban.getBannedBy());
		}
		// Send footer with page info
		sendMessage(sender, createHeaderFooter(infoMessageFormat + "Page " + page + " of " + (int) Math.ceil((double) totalBans / (double) perPage)));
	}

	// Display a single ban
	public static void displayBan(CommandSender sender, Ban ban) {
		// Player objects for banned player and banning moderator
		Player player = Bukkit.getPlayerExact(ban.getPlayerName());
		Player mod = Bukkit.getPlayerExact(ban.getBannedBy());
		//  Get banned player online colour
		String onlineStatus = Util.getOnlineColour(player);
		// Send generic data
		sendMessage(sender, createHeaderFooter(onlineStatus + ban.getPlayerName() + "'s" + infoMessageFormat + " Ban")
				+ "\n" + infoMessageFormat + "Banned by: " + Util.getOnlineColour(mod) + ban.getBannedBy() + infoMessageFormat + " at " + Util.timestampToDateString(ban.getBanTime()));
		// If ban has reason, add it
		if (!ban.getDescription().equals("")) {
			// getDescription must not be null, because equals is called on it.
			sendMessage(sender, infoMessageFormat + "Reason: "  + ban.getDescription());
		}
		// Add end of ban display line
		sendMessage(sender, createHeaderFooter(""));
	}

	// Ticket Colour
	private static String getStatusColour(Ticket ticket) {
		// Starts empty, so a status other than the three checked gets no colour.
		String ticketStatus = "";
		if (ticket.getStatus() == Ticket.TicketStatus.OPEN) {
			ticketStatus = Util.openTicketFormat;
		} else if (ticket.getStatus() == Ticket.TicketStatus.CLAIMED) {
			ticketStatus = Util.claimedTicketFormat;
		} else if (ticket.getStatus() == Ticket.TicketStatus.CLOSED) {
			ticketStatus = Util.closedTicketColour;
		}
		// A canceled ticket always gets the canceled colour, whatever its status.
		if(ticket.isCanceled()) {
			ticketStatus = Util.canceledTicketFormat;
		}
		return ticketStatus;
	}

	// Online player colour
	public static String getOnlineColour(Player player) {
		// getPlayerExact returns null when no online player has that exact name, so null means
		// offline.
		String onlineStatus = Util.offlineFormat;
		if (player != null) {
			onlineStatus = Util.onlineFormat;
		}
		return onlineStatus;
	}

	// Send messages to involved parties
	public static void sendInvolvedMessage(boolean console, String perm, String message, String... include) {
		// Show msg to console?
		if (console) {
			sendMessage(Bukkit.getConsoleSender(), message);
		}
		// Notify online players with the permission or in include
		for (Player player : Bukkit.getOnlinePlayers()) {
			// Each player gets at most one copy, even when both the permission and the include
			// list match. Include names are compared ignoring case.
			if (player.hasPermission(perm) || containsIgnoreCase(Arrays.asList(include), player.getName())) {
				sendMessage(player, message);
			}
		}
	}

	/**
	 * A linear scan. An empty list gives false.
	 */
	public static boolean containsIgnoreCase(List<String> l, String s) {
		Iterator<String> it = l.iterator();
		while (it.hasNext()) {
			if (it.next().equalsIgnoreCase(s))
				return true;
		}
		return false;
	}

	public static String timestampToDateString(long timestamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		// dateTimeFormat must be a valid SimpleDateFormat pattern, otherwise construction throws
		// IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat(dateTimeFormat);
		return format.format(cal.getTime());
	}

	public static String formatDouble(double d) {
		// Locale.US forces '.' as the decimal separator whatever the server locale, e.g. 64.0
		// gives "64.00".
		return String.format(Locale.US, "%.2f", d);
	}

	// Replace the & char color codes for this format
	static String replaceColor(String input) {
		return FORMAT_PATTERN.matcher(input).replaceAll("\u00A7$1");
	}

	public static String stripColors(String str) {
		// Strip color codes
		str = str.replaceAll("(?i)\u00A7[0-F]", "");
		// Also removes & codes not yet translated, so the length counts only visible text. The
		// format codes k-o and r fall outside this range and stay counted.
		str = str.replaceAll("(?i)&[0-F]", "");
		return str;
	}

	/**
	 * Removes the first element from the caller's list, so args must be non-empty and modifiable.
	 * For example, [a, b, c] gives "a b c" and leaves the list as [b, c].
	 */
	public static String argsToString(List<String> args) {
		StringBuilder sb = new StringBuilder();
		sb.append(args.remove(0));
		for (String s : args) {
			sb.append(" " + s);
		}
		return sb.toString();
	}

	/**
	 * Accepts an optional sign. Values outside the int range, and null, return false.
	 */
	public static boolean isNumeric(String str){
		try {
			Integer.parseInt(str);
			return true;
		} catch(NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Non-numeric input returns 0, which looks the same as "0", so check isNumeric first when that
	 * matters.
	 */
	public static int getNumeric(String str){
		try {
			return Integer.parseInt(str);
		} catch(NumberFormatException nfe) {
			return 0;
		}
	}
}
