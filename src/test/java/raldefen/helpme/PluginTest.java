/*
 * Checks start-up and the messages that belong to no single command. These are copying config.yml
 * into the data folder, creating the schema only on the first start, help filtered per sender,
 * alerts on join, the stats line printed at start, and the version check. restart keeps the
 * temporary folder, so stored tickets and an edited config carry over between starts.
 */
package raldefen.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Enabling, help, the join alerts, metrics and the update check. */
public class PluginTest extends ServerFixture {

    @Test
    public void enableCopiesAndReadsConfigAndCreatesSchemaOnce() throws Exception {
        // The first start puts the config under plugins/HelpMe in the temporary root.
        File config = new File(folder.getRoot(), "plugins/HelpMe/config.yml");
        assertTrue(config.isFile());
        assertTrue(printed().contains("[HelpMe] Initializing database..."));
        type("join Steve", "Steve: /hm new I am stuck");

        // Switching defaultCommand to stats makes a bare "hm" print stats after the restart.
        String edited = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).replace("defaultCommand: help", "defaultCommand: stats");
        Files.write(config.toPath(), edited.getBytes(StandardCharsets.UTF_8));
        restart();
        // The schema already exists on the second start, so no initializing line appears and
        // setupDatabase returns false. The ticket filed before the restart is still stored.
        assertFalse(printed().contains("Initializing database"));
        assertFalse(plugin.setupDatabase());
        assertEquals("I am stuck", ticket(1).getDescription());
        type("hm");
        assertTrue(heard("console").contains("- Total Tickets: 1"));
    }

    @Test
    public void helpListsWhatTheSenderMayUse() {
        // Help is filtered per sender. A player sees new but not close, an operator sees close and
        // reset, and the console sees stats and modlist but not new.
        type("join Steve", "join Mod op", "Steve: /helpme help", "Mod: /helpme help", "helpme help");
        String player = heard("Steve");
        assertTrue(player.contains("/helpme new <description> - Submit a new ticket"));
        assertFalse(player.contains("/helpme close <ticket>"));
        String op = heard("Mod");
        assertTrue(op.contains("/helpme close <ticket> [comment]") && op.contains("/helpme reset"));
        String console = heard("console");
        assertTrue(console.contains("/helpme stats") && console.contains("/helpme modlist"));
        assertFalse(console.contains("/helpme new"));

        // Help with a command name prints its usage with the /hm prefix and then its description.
        type("Mod: /hm help close");
        assertTrue(heard("Mod").contains("Usage: /hm close <ticket> [comment]\nClose a ticket with an optional comment"));
        // Each refusal arrives as its own line: a missing permission, an unknown name, and a
        // player-only command asked for by the console.
        type("Steve: /hm help close", "hm help new", "Steve: /hm help nosuch");
        assertTrue(heard("Steve").contains("You don't have the helpme.ticket.close permission\nNo command found by that name"));
        assertTrue(heard("console").contains("new cannot be used by the console"));

        // A bare /helpme runs the default command, help, so both replies match and the text heard
        // is one half repeated.
        type("Steve: /helpme", "Steve: /helpme help");
        String bare = heard("Steve");
        assertTrue(bare.contains("Submit a new ticket"));
        assertEquals(bare.substring(0, bare.length() / 2), bare.substring(bare.length() / 2));
    }

    @Test
    public void joinAlertsTellOfOpenAndClosedTickets() {
        // Mod joins after two tickets exist and is told the open count. Alex, not a moderator,
        // hears nothing on join.
        type("join Steve", "Steve: /hm new one", "Steve: /hm new two", "join Mod op");
        assertTrue(heard("Mod").contains("There are 2 open HelpMe tickets (Use /hm check to see them)"));
        type("join Alex");
        assertEquals("", heard("Alex"));

        // Ticket 1 is closed while Steve is offline, so it stays unseen and his next join reports
        // it.
        type("quit Steve", "Mod: /hm close 1", "join Steve");
        assertTrue(heard("Steve").contains("1 of your HelpMe tickets has been closed while you were offline"));
    }

    @Test
    public void metricsPlottersReportTheTableCounts() throws Exception {
        // Leaves one ticket in each status (1 open, 2 claimed, 3 closed), and the next start
        // prints the counts.
        type("join Steve", "join Mod op", "Steve: /hm new a", "Steve: /hm new b", "Steve: /hm new c",
                "Mod: /hm claim 2", "Mod: /hm close 3");
        restart();
        assertTrue(printed().contains("[HelpMe] HelpMe Stats: Open Tickets=1, Claimed Tickets=1, Closed Tickets=1, Total Tickets=3"));
    }

    @Test
    public void updateCheckComparesWithTheTrackedVersion() throws Exception {
        // The fixture points helpme.versionUrl at versiontracker.txt, which is not written yet, so
        // the first start reports a failed check.
        assertTrue(printed().contains("[HelpMe] Version checking failed"));
        // Lines starting with # are skipped and the first other line is read as the newest
        // version. 1.2 and 1.0.1 count as newer, 1.0.0 as current, and a file holding only
        // comments fails the check.
        assertTrue(restartTracking("# newest\n1.2\n").contains("[HelpMe] HelpMe is out of date! A newer version (1.2) is available"));
        assertTrue(restartTracking("1.0.1\n").contains("[HelpMe] HelpMe is out of date! A newer version (1.0.1) is available"));
        assertTrue(restartTracking("1.0.0\n").contains("[HelpMe] HelpMe is up to date!"));
        assertTrue(restartTracking("# only a comment\n").contains("[HelpMe] Version checking failed"));
    }

    /** Writes the tracked version file, restarts, and gives what the start printed. */
    private String restartTracking(String tracked) throws Exception {
        Files.write(versionFile.toPath(), tracked.getBytes(StandardCharsets.UTF_8));
        restart();
        return printed();
    }
}
