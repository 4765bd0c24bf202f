/*
 * Answers the modlist command. It collects the names of online players who hold the ticket-wide
 * permission, sorts them and sends them to the sender as one comma-separated line, or sends a
 * notice when none are found. A player or the console may run it.
 */
package raldefen.helpme.command;

import raldefen.helpme.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ModlistCommand extends BasicCommand {

	public ModlistCommand() {
		permission = "helpme.modlist";
		bePlayer = false;
		name = "modlist";
		minArgLength = 0;
		this.parameters = "";
		this.usage = "List of online HelpMe moderators";
	}
	
	@Override
	public boolean execute() {
		// Names are gathered into a list first so they can be sorted before the line is built.
		List<String> modPlayers = new ArrayList<String>();
		for (Player onlinePlayer : plugin.getServer().getOnlinePlayers()) {
			// A player who asks sees only the moderators not hidden from them; the console sees
			// every one.
			if (onlinePlayer.hasPermission("helpme.ticket.*") && (!(sender instanceof Player) || ((Player) sender).canSee(onlinePlayer))) {
				modPlayers.add(onlinePlayer.getName());
			}
		}
		if (!modPlayers.isEmpty()) {
			Collections.sort(modPlayers);
			String message = Util.infoMessageFormat + "Online HelpMe Moderators:";
			// The first name follows a space and each later one a re-coloured comma, so bob and
			// alice become 'Online HelpMe Moderators: alice, bob'.
			for (int i = 0; i < modPlayers.size(); i++) {
				if (i == 0) {
					message += " ";
				} else {
					message += Util.infoMessageFormat + ", ";
				}
				message += Util.onlineFormat + modPlayers.get(i);
			}
			
			Util.sendMessage(sender, message);
			
		} else {
			Util.sendMessage(sender, Util.infoMessageFormat + "There are no online HelpMe moderators at this time");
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
		Util.sendMessage(sender, Util.infoMessageFormat + "Displays a list of online moderators");
	}
}
