/*
 * Handles the new command. The player's arguments become the description of an OPEN ticket stamped
 * with the current time and the player's world, position, pitch and yaw. The ticket is saved to
 * the ticket table and announced through the involved-message helper with the ticket-wide
 * permission. The per-player ticket limit is checked before the description.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.command.CommandSender;

public class NewCommand extends BasicCommand {

	public NewCommand() {
		permission = "helpme.ticket.new";
		bePlayer = true;
		name = "new";
		minArgLength = 1;
		this.parameters = "<description>";
		this.usage = "Submit a new ticket";
	}
	
	@Override
	public boolean execute() {
		String message = Util.argsToString(this.args);
		
		// The comparison is strict, so with a limit of 3 a player holding 2 tickets may submit a
		// third, while one holding 3 is refused.
		if (plugin.ticketTable.getNumTicketFromUser(player.getName()) < Util.maxTicketsPerPlayer) {
			if (message.length() > 0) {
				
				Ticket ticket = new Ticket();
				ticket.setPlayerName(player.getName());
				ticket.setDescription(message);
				ticket.setTicketTime(System.currentTimeMillis());
				// Position and facing are stored so the tp command can later rebuild this exact
				// spot and view direction.
				ticket.setWorld(player.getWorld().getName());
				ticket.setX(player.getLocation().getX());
				ticket.setY(player.getLocation().getY());
				ticket.setZ(player.getLocation().getZ());
				ticket.setPitch(player.getLocation().getPitch());
				ticket.setYaw(player.getLocation().getYaw());
				ticket.setStatus(Ticket.TicketStatus.OPEN);
				plugin.ticketTable.save(ticket);
					
				Util.sendInvolvedMessage(false, "helpme.ticket.*", Util.infoMessageFormat + "A new ticket (#" + ticket.getId() + ") has been submitted by " + ticket.getPlayerName(), ticket.getPlayerName());
				
			} else {
				sendUsage();
			}
		} else {
			Util.sendMessage(sender, Util.errorMessageFormat + "You already have the maximum number of open requests allowed");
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
		Util.sendMessage(sender, Util.infoMessageFormat + "Submits a new ticket to server moderators" + "\n" +
				Util.infoMessageFormat + "Examples: To create a new ticket with the message I am stuck - /helpme " + this.name + " I am stuck");
	}

}
