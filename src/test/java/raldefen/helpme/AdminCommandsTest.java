/*
 * Checks the commands that act on bans and on the whole store: ban and unban by name or by ticket,
 * the ban list, the online moderator list, stats, clean and reset. Each test types lines through
 * ServerFixture and then reads plugin.banTable, plugin.ticketTable and the messages each sender
 * heard. A bare line such as "hm ban Alex" runs as the console, "Name: /hm ..." runs as that
 * player, and a player joined with op acts as a moderator.
 */
package raldefen.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import raldefen.helpme.database.Ban;
import raldefen.helpme.database.Ticket.TicketStatus;

import org.junit.Test;

/** Bans, the moderator list, stats, clean and reset. */
public class AdminCommandsTest extends ServerFixture {

    @Test
    public void banByNameOrTicketRefusesThePlayer() {
        // Alex files ticket 1 first so that "ban t:1" later has a creator to ban.
        type("join Steve", "join Alex", "join Mod op", "join Boss op", "Alex: /hm new help", "Mod: /hm ban Steve griefing spawn");
        // The lookup uses lowercase yet the stored name keeps the case typed in the ban, so name
        // matching ignores case.
        Ban ban = plugin.banTable.isBanned("steve");
        assertEquals("Steve", ban.getPlayerName());
        assertEquals("griefing spawn", ban.getDescription());
        assertEquals("Mod", ban.getBannedBy());
        type("Steve: /hm new let me in");
        assertTrue(heard("Steve").endsWith("You have been banned from using HelpMe by Mod\nReason: griefing spawn\n"));
        // Still one open ticket, because Steve's refused ticket was never stored.
        assertEquals(1, plugin.ticketTable.getTotalTickets(TicketStatus.OPEN));
        // Lowercase steve counts as the same player, so the repeat ban is refused.
        type("Mod: /hm ban steve");
        assertTrue(heard("Mod").endsWith("Steve is already banned from using HelpMe\n"));

        // t:1 bans the creator of ticket 1, Alex. With no reason words the description is stored
        // as an empty string, not null.
        type("Mod: /hm ban t:1");
        assertEquals("", plugin.banTable.isBanned("Alex").getDescription());
        type("Mod: /hm ban t:1 again");
        assertTrue(heard("Mod").endsWith("Alex is already banned from using HelpMe\n"));
        // Two bans, because the repeat by ticket was refused just like the repeat by name.
        assertEquals(2, plugin.banTable.getTotalBans());
        // An operator can be banned too. The lines below show the ban does not stop Boss from
        // running check.
        type("Mod: /hm ban Boss");
        assertTrue(heard("Boss").contains("Boss has been banned from using HelpMe"));
        type("Boss: /hm check");
        String boss = heard("Boss");
        assertTrue(boss.contains("#1 - Alex - help"));
        assertFalse(boss.contains("banned"));
    }

    @Test
    public void unbanLetsThePlayerBackIn() {
        // The console can ban and unban, and unban ignores case as well.
        type("join Steve", "helpme ban Steve", "helpme unban steve", "Steve: /hm new back again");
        assertNull(plugin.banTable.isBanned("Steve"));
        // Steve's ticket becomes #1 because no other ticket exists.
        assertNotNull(ticket(1));
        // A second unban is refused with a message rather than an error.
        type("helpme unban Steve");
        assertTrue(heard("console").endsWith("Steve is not banned from using HelpMe\n"));
    }

    @Test
    public void banlistShowsAPageOrOnePlayer() {
        // With no bans, the whole reply is the single empty-list line, with no header.
        type("join Mod op", "Mod: /hm banlist");
        assertEquals("There are no players banned from using HelpMe\n", heard("Mod"));
        type("Mod: /hm ban Steve griefing", "Mod: /hm banlist");
        String page = heard("Mod");
        // The header counts bans, singular for one. Each row gives the id, the player, the date
        // and who set the ban.
        assertTrue(page.contains("1 Ban") && page.contains("#1 Steve on ") && page.contains(" by Mod\n"));
        type("Mod: /hm banlist Steve");
        String one = heard("Mod");
        assertTrue(one.contains("Steve's Ban") && one.contains("Banned by: Mod at ") && one.contains("Reason: griefing"));
        // Asking for one player who is not banned gives only the not-banned line.
        type("Mod: /hm banlist Alex");
        assertEquals("Alex is not banned from using HelpMe\n", heard("Mod"));
    }

    @Test
    public void modlistFromAPlayerAndFromTheConsole() {
        // The console and a player get the same list of online moderators. Boss comes before Mod
        // although Mod joined first, and Steve is left out.
        type("join Steve", "join Mod op", "join Boss op", "hm modlist", "Steve: /hm modlist");
        assertEquals("Online HelpMe Moderators: Boss, Mod\n", heard("console"));
        assertEquals("Online HelpMe Moderators: Boss, Mod\n", heard("Steve"));
        // Once both moderators quit, a different line replaces the list.
        type("quit Mod", "quit Boss", "Steve: /hm modlist");
        assertEquals("There are no online HelpMe moderators at this time\n", heard("Steve"));
    }

    @Test
    public void statsCountsTicketsBansAndClosesPerModerator() {
        // Steve files tickets 1 to 3 and Mod files 4. Mod closes 1 and 4, Boss closes 2 and claims
        // 3, leaving 0 open, 1 claimed and 3 closed. The console bans Alex, who never joined.
        type("join Steve", "join Mod op", "join Boss op", "Steve: /hm new a", "Steve: /hm new b", "Steve: /hm new c",
                "Mod: /hm close 1", "Boss: /hm close 2", "Mod: /hm new d", "Mod: /hm close 4", "Boss: /hm claim 3",
                "hm ban Alex", "hm stats");
        String stats = heard("console");
        assertTrue(stats.contains("- Total Tickets: 4\n-- Open: 0\n-- Claimed: 1\n-- Closed: 3\n"));
        assertTrue(stats.contains("- Total Bans: 1\n"));
        // Per-moderator counts are closes: Mod closed 2 tickets and Boss closed 1. Boss's claim of
        // ticket 3 is not counted.
        assertTrue(stats.contains("- Mod: 2\n") && stats.contains("- Boss: 1\n"));
    }

    @Test
    public void cleanKeepsOpenAndClaimedTicketsWithTheirCommentsAndBans() {
        // Ticket 1 gets the comment "old" and is closed. Ticket 2 is closed and then reopened, so
        // it is open but keeps its close record. Ticket 3 is claimed.
        type("join Steve", "join Mod op", "Steve: /hm new closed one", "Steve: /hm new open one", "Steve: /hm new claimed one",
                "Mod: /hm comment 1 old", "Mod: /hm comment 2 for open", "Mod: /hm close 2 sorted", "Mod: /hm reopen 2", "Mod: /hm claim 3", "Mod: /hm comment 3 for claimed",
                "Mod: /hm close 1", "hm ban Alex", "hm clean");
        // clean deletes closed tickets, so ticket 1 goes along with its comment "old".
        assertEquals(0, plugin.ticketTable.getTotalTickets(TicketStatus.CLOSED));
        assertEquals(2, plugin.ticketTable.getTotalTickets(TicketStatus.OPEN, TicketStatus.CLAIMED));
        assertNotNull(plugin.banTable.isBanned("Alex"));
        // The kept tickets are renumbered: the open one, formerly #2, is now #1, and the claimed
        // one, formerly #3, is now #2.
        type("Mod: /hm check 1", "Mod: /hm check 2");
        String kept = heard("Mod");
        // A reopened ticket still shows its earlier close, the closer and the closing comment.
        assertTrue(kept.contains("Description: open one\n") && kept.contains("Comments:\nMod: for open\nPreviously closed on "));
        assertTrue(kept.contains(" by Mod\nClosing Comment: sorted\n"));
        assertTrue(kept.contains("Ticket #2 (CLAIMED)") && kept.contains("Comments:\nMod: for claimed\n"));
        assertFalse(kept.contains("Mod: old"));
    }

    @Test
    public void resetRemovesEveryTicketAndBan() {
        // Unlike clean, reset also drops open tickets and bans, so every status total and the ban
        // total become 0.
        type("join Steve", "Steve: /hm new one", "hm ban Alex", "hm reset");
        assertEquals(0, plugin.ticketTable.getTotalTickets(TicketStatus.OPEN, TicketStatus.CLAIMED, TicketStatus.CLOSED));
        assertEquals(0, plugin.banTable.getTotalBans());
        assertTrue(heard("console").contains("All tickets and bans removed."));
    }
}
