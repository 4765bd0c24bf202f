/*
 * Handles the reset command, which wipes the plugin's database through the plugin's reset call and
 * then announces who did it.
 */
package raldefen.helpme.command;

import raldefen.helpme.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class ResetCommand extends BasicCommand {

	public ResetCommand() {
		permission = "helpme.reset";
		bePlayer = false;
		name = "reset";
		minArgLength = 0;
		this.parameters = "";
		this.usage = "Clear the entire HelpMe database";
	}
	
	@Override
	public boolean execute() {
		plugin.resetDatabase();
		// The notice goes out only after the reset call returns, and its first argument is true
		// exactly when the console issued the command.
		Util.sendInvolvedMessage(sender.equals(Bukkit.getConsoleSender()), this.permission, Util.infoMessageFormat + "HelpMe application has been reset by " + sender.getName() + "\n" +
				Util.infoMessageFormat + "All tickets and bans removed.");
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
		Util.sendMessage(sender, Util.infoMessageFormat + "Deletes all HelpMe database data and rebuilds a blank set of tables" + "\n" +
				Util.alertMessageFormat + "WARNING: " + Util.infoMessageFormat + "All tickets and bans will be lost");
	}

}
