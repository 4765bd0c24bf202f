package raldefen.helpme;

import static org.junit.Assert.assertFalse;

import raldefen.helpme.database.Ticket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stubserver.StubServer;

/**
 * Starts HelpMe on the stand-in server, from plugin.yml, over a temporary data folder; players
 * join and lines are typed as on the server's console.
 */
public abstract class ServerFixture {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StubServer server;
    protected HelpMe plugin;
    protected File versionFile;

    @Before
    public void start() throws Exception {
        versionFile = new File(folder.getRoot(), "versiontracker.txt");
        System.setProperty("helpme.versionUrl", versionFile.toURI().toString());
        restart();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Stops the running server, if any, and starts a new one on the same data folder. */
    protected void restart() throws Exception {
        if (server != null) {
            server.stop();
        }
        // A real server loads each plug-in in a fresh class loader; here the static list is kept.
        HelpMe.commands.clear();
        server = new StubServer(folder.getRoot(), getClass().getClassLoader(), new PrintStream(new ByteArrayOutputStream()));
        plugin = (HelpMe) server.plugin;
    }

    /** Types each line at the server's console; a line that throws fails the test. */
    protected void type(String... lines) {
        for (String line : lines) {
            server.handle(line);
            for (String printed : server.output) {
                assertFalse(printed, printed.startsWith("Error in line"));
            }
        }
    }

    /** What the sender ("console" or a player) has received since last asked, without colours. */
    protected String heard(String name) {
        List<String> messages = name.equals("console") ? server.getConsoleSender().messages : server.getPlayerExact(name).messages;
        StringBuilder text = new StringBuilder();
        for (String message : messages) {
            text.append(message.replaceAll("\u00A7.", "")).append('\n');
        }
        messages.clear();
        return text.toString();
    }

    /** The server's printed lines so far, log included, and forgets them. */
    protected String printed() {
        String lines = String.join("\n", server.output);
        server.output.clear();
        return lines;
    }

    protected Ticket ticket(int id) {
        return plugin.ticketTable.getTicket(id);
    }
}
