/*
 * Prints help for the commands in the shared HelpMe.commands list. With no argument it lists every
 * command the sender may use. With a command name it prints that command's usage followed by its
 * own moreHelp text, or explains why the sender can't use it. For players a command is usable when
 * its permission check passes; for the console it is usable when it does not require a player.
 */
package raldefen.helpme.command;

import raldefen.helpme.HelpMe;
import raldefen.helpme.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class HelpCommand extends BasicCommand {
    public HelpCommand() {
        this.permission = "helpme.help";
        this.bePlayer = false;
        this.name = "help";
        this.minArgLength = 0;
        this.parameters = "[command]";
        this.usage = "Show command usage";
    }
    
    public boolean execute() {
        if (args.size() == 0) {
            Util.sendMessage(sender, Util.createHeaderFooter(Util.infoMessageFormat + "HelpMe") + "\n" +
                    Util.infoMessageFormat + "Type /" + usedCommand + " " + name + " " + parameters + " " + Util.infoMessageFormat + "for more info on that command");
            for (BasicCommand cmd : HelpMe.commands.toArray(new BasicCommand[0])) {
                    // The console sees commands by bePlayer alone, with no permission test;
                    // players see them by permission alone.
                    if ((cmd.permission(sender) && !sender.equals(Bukkit.getConsoleSender())) || (sender.equals(Bukkit.getConsoleSender()) && !cmd.bePlayer)) {
                    Util.sendMessage(sender, Util.infoMessageFormat + "- /" + usedCommand + " " + Util.lineFormat + cmd.name + Util.infoMessageFormat + 
                            (!cmd.parameters.equals("") ? " " + cmd.parameters : "") + " - " + cmd.usage);
                }
            }
            return true;
        } else {
            for (BasicCommand cmd : HelpMe.commands.toArray(new BasicCommand[0])) {
                // Commands are scanned in list order, and the first one whose name matches,
                // ignoring case, ends the loop with one of three replies.
                if ((cmd.permission(sender) && cmd.name.equalsIgnoreCase(args.get(0)) && !sender.equals(Bukkit.getConsoleSender())) || (sender.equals(Bukkit.getConsoleSender()) && !cmd.bePlayer && cmd.name.equalsIgnoreCase(args.get(0)))) {
                    Util.sendMessage(sender, Util.createHeaderFooter(Util.infoMessageFormat + "HelpMe - " + cmd.name) + "\n" +
                            Util.infoMessageFormat + "Usage: /" + usedCommand + " " + Util.lineFormat + cmd.name + " " + Util.infoMessageFormat + cmd.parameters);
                    // moreHelp sends to the command's own sender field, so that field is pointed
                    // at the current sender before the call, and it keeps that value afterwards.
                    cmd.sender = sender;
                    cmd.moreHelp();
                    return true;
                } else if (sender.equals(Bukkit.getConsoleSender()) && cmd.name.equalsIgnoreCase(args.get(0))) {
                    Util.sendMessage(sender, Util.errorMessageFormat + cmd.name + " cannot be used by the console");
                    return true;
                } else if (!cmd.permission(sender) && cmd.name.equalsIgnoreCase(args.get(0))) {
                    Util.sendMessage(sender, Util.errorMessageFormat + "You don't have the " + cmd.permission + " permission");
                    return true;
                }
            }
            // Reached only when no command in the list has the given name.
            Util.sendMessage(sender, Util.errorMessageFormat + "No command found by that name");
        }
        return true;
    }

    public boolean permission(CommandSender sender) {
        if (sender.hasPermission(permission))
            return true;
        return false;
    }
    
    public void moreHelp() {
        Util.sendMessage(sender,
                Util.infoMessageFormat + "Get a list of HelpMe commands that you have access to or get detailed help on a specific command");
    }
}
