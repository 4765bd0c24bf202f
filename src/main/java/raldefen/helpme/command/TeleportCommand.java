/*
 * Handles the tp command. It parses a ticket number, loads the ticket and finds the loaded world
 * whose name matches the one stored on the ticket. It then teleports the player to the saved
 * coordinates with the saved pitch and yaw. A non-numeric id shows usage, and an unknown ticket or
 * world sends an error.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ticket;
import raldefen.helpme.util.Util;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class TeleportCommand extends BasicCommand {
	
	
	public TeleportCommand() {
		permission = "helpme.ticket.tp";
		bePlayer = true;
		name = "tp";
		minArgLength = 1;
		this.parameters = "<ticket>";
		this.usage = "Teleport to a ticket";
	}
	
	@Override
	public boolean execute() {
		if (Util.isNumeric(args.get(0))) {
			int ticketID = Util.getNumeric(args.get(0));
			Ticket ticket = plugin.ticketTable.getTicket(ticketID);
			if (ticket != null) {

				// This notice is sent before the world is looked up, so it appears even when the
				// teleport then fails.
				Util.sendMessage(sender, Util.infoMessageFormat + "Teleporting to ticket #" + ticketID);
				
				World world = getWorld(ticket);
				if (world != null) {
					Location location = new Location(world, ticket.getX(), ticket.getY(), ticket.getZ());
					
					location.setPitch(ticket.getPitch());
					location.setYaw(ticket.getYaw());
					
					player.teleport(location);
					
				} else {
					Util.sendMessage(sender, Util.errorMessageFormat + "Unable to world " + ticket.getWorld() + "!");
				}
			} else {
				Util.sendMessage(sender, Util.errorMessageFormat + "Unable to find ticket #" + ticketID);
			}
		} else {
			sendUsage();
		}
		return true;
	}
	
	/**
	 * Scans the server's loaded worlds for an exact, case-sensitive name match and returns null
	 * when none matches, which execute turns into an error message.
	 */
	private World getWorld(Ticket ticket) {
		World world = null;
		for (World thisWorld : plugin.getServer().getWorlds()) {
			if (thisWorld.getName().equals(ticket.getWorld())) {
				world = thisWorld;
			}
		}
		return world;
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
		Util.sendMessage(sender, Util.infoMessageFormat + "Teleport to the location a ticket was made" + "\n" +
				Util.infoMessageFormat + "Examples: To teleport to ticket 1 - /helpme " + this.name + " 1");
	}

}
