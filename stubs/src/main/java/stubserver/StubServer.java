/*
 * Stand-in for the host game server, not the real one: a small console server. It loads the
 * plug-in that the jar's plugin.yml names, hands it a data folder under plugins/, and reads lines
 * from standard input:
 *   join NAME [op] | move NAME WORLD X Y Z | quit NAME | NAME: /COMMAND ARGS | COMMAND ARGS | stop
 * Every message a sender receives is printed as "[NAME] text" or "[console] text".
 */
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps players in a map keyed by lower-cased name, resolves command labels and plugin.yml aliases
 * case-insensitively, and fixes each player's permissions at join from plugin.yml defaults,
 * following children set to true.
 */
public class StubServer implements Server {
    private static final Logger EBEAN_LOG = Logger.getLogger("com.avaje");

    private final PrintStream out;
    private final PluginDescriptionFile description;
    private final PluginManager pluginManager = new PluginManager();
    private final List<World> worlds = new ArrayList<World>();
    private final Map<String, StubPlayer> players = new LinkedHashMap<String, StubPlayer>();
    private final Map<String, String> commandLabels = new HashMap<String, String>();
    private final Console console = new Console();
    /** Every line the server printed, in order. */
    public final List<String> output = new ArrayList<String>();
    public final JavaPlugin plugin;

    /** Loads the plug-in that plugin.yml in the loader names, and enables it. */
    public StubServer(File root, ClassLoader loader, PrintStream out) throws Exception {
        this.out = out;
        for (final String name : new String[] {"world", "world_nether"}) {
            worlds.add(new World() {
                public String getName() {
                    return name;
                }
            });
        }
        description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            commandLabels.put(command.getKey().toLowerCase(), command.getKey());
            Object aliases = (command.getValue() == null) ? null : command.getValue().get("aliases");
            for (Object alias : (aliases instanceof List) ? (List<?>) aliases : Arrays.asList(aliases)) {
                if (alias != null) {
                    commandLabels.put(alias.toString().toLowerCase(), command.getKey());
                }
            }
        }
        Bukkit.setServer(this);
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.initialize(this, description, new File(new File(root, "plugins"), description.getName()), new Handler() {
            public void publish(LogRecord record) {
                print("[" + description.getName() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        plugin.onEnable();
    }

    /** Carries out one console line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].isEmpty()) {
                return true;
            } else if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
                StubPlayer player = players.get(words[0].substring(0, words[0].length() - 1).toLowerCase());
                if (player == null) {
                    print(words[0] + " is not online");
                } else {
                    dispatch(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
                }
            } else if (words[0].equals("join") && words.length > 1) {
                StubPlayer player = new StubPlayer(words[1], words.length > 2 && words[2].equals("op"));
                players.put(player.getName().toLowerCase(), player);
                print(player.getName() + " joined the game");
                HandlerList.call(new PlayerJoinEvent(player));
            } else if (words[0].equals("move") && words.length == 6 && players.containsKey(words[1].toLowerCase())) {
                World world = null;
                for (World each : worlds) {
                    world = each.getName().equals(words[2]) ? each : world;
                }
                if (world == null) {
                    print("No world named " + words[2]);
                } else {
                    players.get(words[1].toLowerCase()).location = new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                }
            } else if (words[0].equals("quit") && words.length > 1) {
                // Unlike Bukkit, leaving fires no quit event, and a move above fires no move
                // event.
                players.remove(words[1].toLowerCase());
                print(words[1] + " left the game");
            } else if (words[0].equals("stop")) {
                stop();
                return false;
            } else {
                dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        } catch (RuntimeException e) {
            print("Error in line '" + line + "': " + e);
            e.printStackTrace(out);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String label, String[] args) {
        String name = commandLabels.get(label.toLowerCase());
        if (name == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            // The result of onCommand is ignored, and the command's permission in plugin.yml is
            // not checked first; Bukkit checks it and sends the usage message when onCommand
            // returns false.
            plugin.onCommand(sender, new Command(name), label, args);
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    private void print(String line) {
        output.add(line);
        out.println(line);
    }

    /** The nodes plugin.yml's defaults give a player, op or not, following children down. */
    private Set<String> heldBy(boolean op) {
        Set<String> held = new HashSet<String>();
        for (Map.Entry<String, Map<String, Object>> permission : description.getPermissions().entrySet()) {
            Object given = (permission.getValue() == null) ? null : permission.getValue().get("default");
            String value = (given == null) ? "op" : given.toString();
            if (value.equals("true") || value.equals(op ? "op" : "not op")) {
                grant(permission.getKey(), held);
            }
        }
        return held;
    }

    private void grant(String node, Set<String> held) {
        Map<String, Object> permission = description.getPermissions().get(node);
        Object children = (permission == null) ? null : permission.get("children");
        if (held.add(node) && children instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) children).entrySet()) {
                if (Boolean.TRUE.equals(child.getValue())) {
                    grant(child.getKey().toString(), held);
                }
            }
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public StubPlayer getPlayerExact(String name) {
        return (name == null) ? null : players.get(name.toLowerCase());
    }

    public Collection<StubPlayer> getOnlinePlayers() {
        return new ArrayList<StubPlayer>(players.values());
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public Console getConsoleSender() {
        return console;
    }

    /** The console: it holds every node. */
    public class Console implements ConsoleCommandSender {
        public final List<String> messages = new ArrayList<String>();

        public void sendMessage(String message) {
            messages.add(message);
            print("[console] " + message);
        }

        public boolean hasPermission(String node) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    }

    /** A player who joined through the console, op or not, at 0 64 0 in the first world. */
    public class StubPlayer implements Player {
        public final List<String> messages = new ArrayList<String>();
        private final String name;
        private final boolean op;
        private final Set<String> held;
        private Location location = new Location(worlds.get(0), 0, 64, 0);

        StubPlayer(String name, boolean op) {
            this.name = name;
            this.op = op;
            held = heldBy(op);
        }

        public void sendMessage(String message) {
            messages.add(message);
            print("[" + name + "] " + message);
        }

        /** A node plugin.yml doesn't register is held by ops only. */
        public boolean hasPermission(String node) {
            return held.contains(node) || (op && !description.getPermissions().containsKey(node));
        }

        public String getName() {
            return name;
        }

        public World getWorld() {
            return location.getWorld();
        }

        public Location getLocation() {
            return location;
        }

        /**
         * Always succeeds and fires no teleport event, unlike Bukkit, where a cancelled teleport
         * event makes this return false.
         */
        public boolean teleport(Location to) {
            location = to;
            print(name + " is now at " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
            return true;
        }

        /**
         * Always true here; in Bukkit a player hidden with hidePlayer gives false.
         */
        public boolean canSee(Player player) {
            return true;
        }
    }

    /** Starts the server with the plug-in jar named by the first argument. */
    public static void main(String[] args) throws Exception {
        EBEAN_LOG.setLevel(Level.OFF);
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StubServer.class.getClassLoader());
        StubServer server = new StubServer(new File("."), loader, out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line = in.readLine();
        while (line != null && server.handle(line)) {
            line = in.readLine();
        }
        if (line == null) {
            server.stop();
        }
        System.exit(0);
    }
}
