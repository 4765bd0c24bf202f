/*
 * Main Bukkit plugin class that starts up the HelpMe ticket system, routes every "/helpme" command
 * to a subcommand, and owns the database. On enable it registers the player listener, creates the
 * ticket and ban tables, and fills the shared command list. It then copies config values into
 * static Util fields, creates the schema if it is missing, starts metrics graphs and, if enabled,
 * logs an update notice. onCommand finds the first registered subcommand whose space-separated
 * name matches the leading arguments, and falls back to help if none does. cleanDatabase rebuilds
 * the schema from an in-memory snapshot of the open and claimed tickets, their comments, and all
 * bans.
 */
package raldefen.helpme;

import raldefen.helpme.command.BanCommand;
import raldefen.helpme.command.BanlistCommand;
import raldefen.helpme.command.BasicCommand;
import raldefen.helpme.command.CancelCommand;
import raldefen.helpme.command.CheckCommand;
import raldefen.helpme.command.ClaimCommand;
import raldefen.helpme.command.CleanCommand;
import raldefen.helpme.command.CloseCommand;
import raldefen.helpme.command.ClosedCommand;
import raldefen.helpme.command.CommentCommand;
import raldefen.helpme.command.FlagCommand;
import raldefen.helpme.command.HelpCommand;
import raldefen.helpme.command.ModlistCommand;
import raldefen.helpme.command.NewCommand;
import raldefen.helpme.command.ReopenCommand;
import raldefen.helpme.command.ResetCommand;
import raldefen.helpme.command.StatsCommand;
import raldefen.helpme.command.TeleportCommand;
import raldefen.helpme.command.UnbanCommand;
import raldefen.helpme.command.UnclaimCommand;
import raldefen.helpme.database.Ban;
import raldefen.helpme.database.BanTable;
import raldefen.helpme.database.Comment;
import raldefen.helpme.database.Ticket;
import raldefen.helpme.database.TicketTable;
import raldefen.helpme.listener.PlayerListener;
import raldefen.helpme.metrics.Metrics;
import raldefen.helpme.util.UpdateChecker;
import raldefen.helpme.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.persistence.PersistenceException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class HelpMe extends JavaPlugin {
    // List of Registered Commands
    public static List<BasicCommand> commands = new ArrayList<BasicCommand>();
    /**
     * Created in onEnable before any command can run; the metric plotters, cleanDatabase and every
     * subcommand (through getTicketTable) read it.
     */
    public TicketTable ticketTable;
    public BanTable banTable;
    private Metrics metrics;

    @Override
    public void onEnable() {
        // Get Plugin Manager
        PluginManager pluginManager = getServer().getPluginManager();
        // Register Events
        pluginManager.registerEvents(new PlayerListener(this), this);
        // Set up tables
        ticketTable = new TicketTable(this);
        // Both tables exist before registerCommands, so no command can reach a null table.
        banTable = new BanTable(this);
        // Register Commands
        registerCommands();
        // Load Config
        loadConfig();
        // Set up the database
        setupDatabase();
        // Start Metrics
        setupMetrics();
        // Check for Updates, if enabled
        checkVersion();
        // Output enabled message
        getLogger().info("HelpMe plugin enabled");
    }

    // Check for plugin Updates
    private void checkVersion() {
        // This flag is set by loadConfig, so checkVersion has to run after it, as onEnable orders
        // the calls.
        if (Util.checkForUpdates) {
            // Create a new UpdateChecker
            UpdateChecker versionCheck = new UpdateChecker(getDescription().getVersion());

            // An empty result means there is nothing to report; any other text is logged exactly
            // as returned.
            if (!versionCheck.checkVersion().equals("")) {
                // Display some kind of Update available message
                getLogger().info(versionCheck.checkVersion());
            }
        }
    }

    // Configure metrics stats tracking
    private void setupMetrics() {
        // If Metrics cannot be built or started, the IOException is only logged and the plugin
        // keeps running without metrics.
        try {
            metrics = new Metrics(this);
            Metrics.Graph stats = metrics.createGraph("HelpMe Stats");

            // Each plotter queries ticketTable only when the metrics library asks for a value, so
            // the graphs show the database as it is at that moment.
            stats.addPlotter(new Metrics.Plotter("Open Tickets") {
                @Override
                public int getValue() {
                    return ticketTable.getTotalTickets(Ticket.TicketStatus.OPEN);
                }
            });

            stats.addPlotter(new Metrics.Plotter("Claimed Tickets") {
                @Override
                public int getValue() {
                    return ticketTable.getTotalTickets(Ticket.TicketStatus.CLAIMED);
                }
            });

            stats.addPlotter(new Metrics.Plotter("Closed Tickets") {
                @Override
                public int getValue() {
                    return ticketTable.getTotalTickets(Ticket.TicketStatus.CLOSED);
                }
            });

            stats.addPlotter(new Metrics.Plotter("Total Tickets") {
                @Override
                public int getValue() {
                    // Passes all three statuses in one call, so this plot counts tickets in any of
                    // them.
                    return ticketTable.getTotalTickets(Ticket.TicketStatus.OPEN, Ticket.TicketStatus.CLOSED, Ticket.TicketStatus.CLAIMED);
                }
            });

            // Started only after every plotter is added, so the graph is complete when reporting
            // begins.
            metrics.start();
        } catch (IOException e) {
            // Some error, Display a message in the console
            getLogger().info("Error Starting Metrics");
        }
    }

    @Override
    public void onDisable() {
        // Unregister events
        HandlerList.unregisterAll(this);
        getLogger().info("HelpMe plugin disabled");
    }

    /**
     * Probes the Ticket table with a row count. A PersistenceException is taken to mean the schema
     * is missing, so installDDL creates it. Returns true only when it installed the schema;
     * cleanDatabase relies on this.
     */
    public boolean setupDatabase() {
        try {
            getDatabase().find(Ticket.class).findRowCount();
            return false;
        } catch (PersistenceException ex) {
            getLogger().log(Level.INFO, "Initializing database...");
            installDDL();
            return true;
        }
    }

    /**
     * Drops every table and recreates it empty, so all tickets, comments and bans are lost.
     */
    public void resetDatabase() {
        removeDDL();
        setupDatabase();
    }

    // Rebuilds the database, keeping open or claimed tickets, their comments and all bans
    public void cleanDatabase() {
        // All reads happen before removeDDL, because after it the rows are gone and these
        // in-memory lists are the only copy.
        List<Ticket> tickets = ticketTable.getTicketPage(0, -1, Ticket.TicketStatus.OPEN, Ticket.TicketStatus.CLAIMED);
        List<Comment> comments = new ArrayList<Comment>();

        for (Ticket ticket : tickets) {
            List<Comment> commentsToAdd = ticketTable.getTicketComments(ticket.getId());

            // A ticket with no comments may return null, so it is skipped instead of being passed
            // to addAll.
            if (commentsToAdd != null) {
                comments.addAll(commentsToAdd);
            }
        }

        List<Ban> bans = banTable.getBanPage(0, -1);

        removeDDL();

        // If the probe still finds a table after removeDDL, setupDatabase returns false and the
        // snapshot is simply discarded.
        if (setupDatabase()) {
            // Old ticket id to new, so that each kept comment follows its ticket.
            Map<Integer, Integer> newIds = new HashMap<Integer, Integer>();
            for (Ticket ticket : tickets) {
                // New entities are saved instead of the old ones, so the database assigns fresh
                // ids; that is why the id map is needed.
                Ticket newTicket = new Ticket();
                newTicket.setPlayerName(ticket.getPlayerName());
                newTicket.setDescription(ticket.getDescription());
                newTicket.setTicketTime(ticket.getTicketTime());
                newTicket.setStatus(ticket.getStatus());
                newTicket.setWorld(ticket.getWorld());
                newTicket.setX(ticket.getX());
                newTicket.setY(ticket.getY());
                newTicket.setZ(ticket.getZ());
                newTicket.setPitch(ticket.getPitch());
                newTicket.setYaw(ticket.getYaw());
                newTicket.setAssignedMod(ticket.getAssignedMod());
                newTicket.setAdminFlag(ticket.isAdminFlag());
                newTicket.setCanceled(ticket.isCanceled());
                // A reopened ticket keeps the close it shows as "Previously closed".
                newTicket.setCloseTime(ticket.getCloseTime());
                newTicket.setCloseComment(ticket.getCloseComment());
                ticketTable.save(newTicket);
                // Reads the id after save, so the generated id is the one recorded. Example: old
                // ticket 7 is saved as new ticket 1, giving newIds {7=1}.
                newIds.put(ticket.getId(), newTicket.getId());
            }

            for (Comment comment : comments) {
                Comment newComment = new Comment();
                // Continuing the example, a comment on old ticket 7 is saved against ticket 1.
                // Every kept comment came from a kept ticket, so the lookup has an entry.
                newComment.setTicket(newIds.get(comment.getTicket()));
                newComment.setCommenterName(comment.getCommenterName());
                newComment.setCommentMessage(comment.getCommentMessage());
                ticketTable.save(newComment);
            }

            // Bans are kept whatever their age or state; only their fields are copied and new ids
            // are assigned.
            for (Ban ban : bans) {
                Ban newBan = new Ban();
                newBan.setPlayerName(ban.getPlayerName());
                newBan.setDescription(ban.getDescription());
                newBan.setBanTime(ban.getBanTime());
                newBan.setBannedBy(ban.getBannedBy());
                banTable.save(newBan);
            }
        }
    }

    // Add database classes
    @Override
    public ArrayList<Class<?>> getDatabaseClasses() {
        // Ticket, Comment and Ban are the entity classes handed to the server's database layer;
        // installDDL and removeDDL create and drop tables for these.
        ArrayList<Class<?>> list = new ArrayList<Class<?>>();
        list.add(Ticket.class);
        list.add(Comment.class);
        list.add(Ban.class);
        return list;
    }

    // Process the commands if they are issued
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // Only "helpme" is handled here; any other command name returns false.
        if (cmd.getName().equalsIgnoreCase("helpme")) {
            // set up arguments
            if (args.length == 0) {
                // A bare "/helpme" becomes "/helpme <defaultCommand>" from the config, so it is
                // matched like any typed subcommand.
                args = new String[]{Util.defaultCommand};
            }
         // Go through each of the commands to see if they match
            commandLoop:
            for (BasicCommand subcommand : commands.toArray(new BasicCommand[0])) {
                // Multi-word names are compared word by word with the leading arguments, ignoring
                // case. Example: name "ban" against args ["banlist"] fails on the first word, so
                // BanlistCommand gets its turn later.
                String[] cmds = subcommand.name.split(" ");

                for (int k = 0; k < cmds.length; k++) {
                    if (k < args.length && cmds[k].equalsIgnoreCase(args[k])) {
                        continue;
                    }
                    // Any mismatch, or running out of arguments before the name's words end, moves
                    // on to the next registered command.
                    continue commandLoop;
                }

                // The first full match wins; run strips the name's words from the arguments before
                // execute sees them.
                return subcommand.run(this, sender, args, commandLabel);
            }

         // No command could be found, so display help
            new HelpCommand().run(this, sender, args, commandLabel);
            // Returns true after showing help, so Bukkit does not also print the plugin.yml usage
            // text.
            return true;
        }

        // Returning false lets Bukkit print the usage text defined for the command.
        return false;
    }

    // Register all the commands
    private void registerCommands() {
        // Registration order is the order onCommand tries matches in, so the first command that
        // matches takes the input.
        commands.add(new BanCommand());
        commands.add(new BanlistCommand());
        commands.add(new CancelCommand());
        commands.add(new CheckCommand());
        commands.add(new ClaimCommand());
        commands.add(new CleanCommand());
        commands.add(new CloseCommand());
        commands.add(new ClosedCommand());
        commands.add(new CommentCommand());
        commands.add(new FlagCommand());
        commands.add(new HelpCommand());
        commands.add(new ModlistCommand());
        commands.add(new NewCommand());
        commands.add(new ReopenCommand());
        commands.add(new ResetCommand());
        commands.add(new StatsCommand());
        commands.add(new TeleportCommand());
        commands.add(new UnbanCommand());
        commands.add(new UnclaimCommand());
    }

    // Get TicketTable class
    public TicketTable getTicketTable() {
        return ticketTable;
    }

    // Set TicketTable class
    public void setTicketTable(TicketTable ticketTable) {
        this.ticketTable = ticketTable;
    }

    // Get BanTable class
    public BanTable getBanTable() {
        return banTable;
    }

    // Set BanTable class
    public void setBanTable(BanTable banTable) {
        this.banTable = banTable;
    }

    // Load the config
    private void loadConfig() {
        // Save a default configuration
        saveDefaultConfig();

        // Get the configuration
        FileConfiguration config = this.getConfig();

        // These run after saveDefaultConfig, so on a first start the bundled defaults are on disk
        // and supply every key.
        Util.perPage = config.getInt("itemsPerPage");
        Util.maxTicketsPerPlayer = config.getInt("maxTicketsPerPlayer");
        Util.defaultCommand = config.getString("defaultCommand");
        Util.dateTimeFormat = config.getString("dateTimeFormat");
        Util.checkForUpdates = config.getBoolean("checkForUpdates");
        Util.alertMessageFormat = config.getString("messageFormat.alertMessageFormat");
        Util.canceledTicketFormat = config.getString("messageFormat.canceledTicketFormat");
        Util.claimedTicketFormat = config.getString("messageFormat.claimedTicketFormat");
        Util.closedTicketColour = config.getString("messageFormat.closedTicketColour");
        Util.errorMessageFormat = config.getString("messageFormat.errorMessageFormat");
        Util.infoMessageFormat = config.getString("messageFormat.infoMessageFormat");
        Util.offlineFormat = config.getString("messageFormat.offlineFormat");
        Util.onlineFormat = config.getString("messageFormat.onlineFormat");
        Util.openTicketFormat = config.getString("messageFormat.openTicketFormat");
        Util.lineFormat = config.getString("messageFormat.lineFormat");
    }
}
