/*
 * Handles the unban command. It looks up a ban for the named player and, if one exists, deletes it
 * and announces the unban; otherwise it tells the sender the player is not banned.
 */
package raldefen.helpme.command;

import raldefen.helpme.database.Ban;
import raldefen.helpme.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class UnbanCommand extends BasicCommand {

	public UnbanCommand() {
		permission = "helpme.ban";
		bePlayer = false;
		name = "unban";
		minArgLength = 1;
		this.parameters = "<player>";
		this.usage = "Bans a player from using HelpMe";
	}
	
	@Override
	public boolean execute() {
		// isBanned returns the Ban record itself or null, so one call both checks for a ban and
		// fetches the record that delete needs.
		Ban ban = plugin.banTable.isBanned(args.get(0));
		
		if (ban != null) {
			plugin.banTable.delete(ban);
			// The announcement uses the name stored on the ban rather than the typed argument.
			Util.sendInvolvedMessage(sender.equals(Bukkit.getConsoleSender()), this.permission, Util.infoMessageFormat + ban.getPlayerName() + " has been unbanned from using HelpMe by " + sender.getName(), ban.getPlayerName());
		} else {
			Util.sendMessage(sender, Util.errorMessageFormat + args.get(0) + " is not banned from using HelpMe");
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
		Util.sendMessage(sender, Util.infoMessageFormat + "Unban a player from HelpMe so that they can use the service again" + "\n" +
				Util.infoMessageFormat + "Examples: To unban playe TestUser - /helpme " + this.name + " TestUser");
	}

}
