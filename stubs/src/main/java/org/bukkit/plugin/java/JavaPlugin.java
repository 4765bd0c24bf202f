// Stand-in for the host server's API: only the members the plug-in calls. Its database is a real
// Ebean server over SQLite in the plug-in's data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.EbeanServerFactory;
import com.avaje.ebean.config.DataSourceConfig;
import com.avaje.ebean.config.ServerConfig;
import com.avaje.ebean.config.dbplatform.SQLitePlatform;
import com.avaje.ebeaninternal.api.SpiEbeanServer;
import com.avaje.ebeaninternal.server.ddl.DdlGenerator;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private EbeanServer database;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void initialize(Server server, PluginDescriptionFile description, File dataFolder, Handler logHandler) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(logHandler);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try {
                InputStream stream = getClass().getClassLoader().getResourceAsStream("config.yml");
                try {
                    Files.copy(stream, file.toPath());
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("Could not save config.yml", e);
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                config = new FileConfiguration(new File(dataFolder, "config.yml"));
            } catch (IOException e) {
                throw new RuntimeException("Could not read config.yml", e);
            }
        }
        return config;
    }

    public List<Class<?>> getDatabaseClasses() {
        return new ArrayList<Class<?>>();
    }

    public EbeanServer getDatabase() {
        if (database == null) {
            dataFolder.mkdirs();
            DataSourceConfig source = new DataSourceConfig();
            source.setDriver("org.sqlite.JDBC");
            source.setUrl("jdbc:sqlite:" + new File(dataFolder, description.getName() + ".db").getPath());
            source.setUsername("plugin");
            source.setPassword("plugin");
            source.setIsolationLevel(Connection.TRANSACTION_SERIALIZABLE);

            ServerConfig serverConfig = new ServerConfig();
            // Ebean keeps one connection pool per server name in a JVM, so each data folder gets
            // its own name; the name goes into class names, so letters and digits only.
            serverConfig.setName(description.getName() + Integer.toHexString(dataFolder.getAbsolutePath().hashCode()));
            serverConfig.setDefaultServer(false);
            serverConfig.setRegister(false);
            serverConfig.setDataSourceConfig(source);
            SQLitePlatform platform = new SQLitePlatform();
            // SQLite numbers an "integer primary key" itself, and refuses the keyword Ebean adds.
            platform.getDbDdlSyntax().setIdentity("");
            serverConfig.setDatabasePlatform(platform);
            serverConfig.setClasses(getDatabaseClasses());

            // Ebean makes the entities' subclasses through the context class loader.
            Thread thread = Thread.currentThread();
            ClassLoader previous = thread.getContextClassLoader();
            thread.setContextClassLoader(getClass().getClassLoader());
            try {
                database = EbeanServerFactory.create(serverConfig);
            } finally {
                thread.setContextClassLoader(previous);
            }
        }
        return database;
    }

    /** Runs Ebean's create script for the database classes. */
    protected void installDDL() {
        DdlGenerator generator = ((SpiEbeanServer) getDatabase()).getDdlGenerator();
        generator.runScript(false, generator.generateCreateDdl());
    }

    /** Runs Ebean's drop script for the database classes. */
    protected void removeDDL() {
        DdlGenerator generator = ((SpiEbeanServer) getDatabase()).getDdlGenerator();
        generator.runScript(true, generator.generateDropDdl());
    }
}
