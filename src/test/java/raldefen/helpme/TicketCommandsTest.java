/*
 * Checks each ticket command as players and moderators use it: new, check, claim, unclaim,
 * comment, close, closed, reopen, cancel, flag and tp. Tests join players through ServerFixture
 * and type commands in their names. Each test then reads the stored ticket back through
 * plugin.ticketTable and the messages each player heard. Operators Mod and Boss act as moderators,
 * while Steve and Alex are plain players.
 */
package raldefen.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import raldefen.helpme.database.Comment;
import raldefen.helpme.database.Ticket;
import raldefen.helpme.database.Ticket.TicketStatus;

import java.util.List;

import org.bukkit.Location;
import org.junit.Test;

/** The jobs of players and moderators on tickets. */
public class TicketCommandsTest extends ServerFixture {

    /** Steve, a player, files ticket 1 from world_nether 10.5 70 -3, facing pitch 12.5, yaw 90. */
    private void steveFilesTicketFromTheNether() {
        // Steve moves first so that the ticket records the nether position rather than where he
        // joined.
        type("join Steve", "join Alex", "join Mod op", "join Boss op", "move Steve world_nether 10.5 70 -3");
        Location location = server.getPlayerExact("Steve").getLocation();
        location.setPitch(12.5f);
        location.setYaw(90f);
        // Filed after pitch and yaw are set, so the ticket must record those angles.
        type("Steve: /helpme new I am stuck");
    }

    @Test
    public void newStoresTheTicketWhereTheCreatorStandsAndTellsModerators() {
        steveFilesTicketFromTheNether();
        Ticket ticket = ticket(1);
        assertEquals("Steve", ticket.getPlayerName());
        assertEquals("I am stuck", ticket.getDescription());
        assertEquals(TicketStatus.OPEN, ticket.getStatus());
        assertEquals("world_nether", ticket.getWorld());
        // A delta of 0 demands the exact coordinates, with no rounding to a block.
        assertEquals(10.5, ticket.getX(), 0);
        assertEquals(70, ticket.getY(), 0);
        assertEquals(-3, ticket.getZ(), 0);
        assertEquals(12.5f, ticket.getPitch(), 0);
        assertEquals(90f, ticket.getYaw(), 0);
        // The creator hears the new-ticket notice as the moderators do, while Alex hears nothing.
        assertTrue(heard("Mod").contains("A new ticket (#1) has been submitted by Steve"));
        assertTrue(heard("Steve").contains("A new ticket (#1) has been submitted by Steve"));
        assertEquals("", heard("Alex"));

        // Steve's fourth open ticket is refused, so the limit in force here is three, and ticket 4
        // is never stored.
        type("Steve: /hm new two", "Steve: /hm new three", "Steve: /hm new four");
        assertTrue(heard("Steve").endsWith("You already have the maximum number of open requests allowed\n"));
        assertNull(ticket(4));
    }

    @Test
    public void checkShowsOwnTicketsToPlayersAndAllToModerators() {
        type("join Steve", "join Alex", "join Mod op", "Steve: /hm new mine", "Alex: /hm new theirs",
                "Mod: /hm comment 1 on it", "Steve: /hm check", "Mod: /hm check");
        String own = heard("Steve");
        // A player's check lists only that player's own tickets, under a header that counts them.
        assertTrue(own.contains("1 Ticket") && own.contains("#1 - Steve - mine"));
        assertFalse(own.contains("#2"));
        String all = heard("Mod");
        assertTrue(all.contains("2 Tickets") && all.contains("#1 - Steve - mine") && all.contains("#2 - Alex - theirs"));

        type("Steve: /hm check 1");
        String one = heard("Steve");
        assertTrue(one.contains("Ticket #1 (OPEN)") && one.contains("Description: mine"));
        assertTrue(one.contains("Comments:\nMod: on it"));
        // Viewing another player's ticket is refused. p:2 asks for a second page, which does not
        // exist with one ticket.
        type("Steve: /hm check 2", "Steve: /hm check p:2");
        assertEquals("You can only view your own tickets\nThat page does not exist\n", heard("Steve"));

        // Closing while Steve is offline leaves closeSeen false. A moderator's check leaves it
        // false, and only the owner's check of ticket 1 sets it.
        type("quit Steve", "Mod: /hm close 1", "join Steve");
        assertFalse(ticket(1).isCloseSeen());
        type("Mod: /hm check 1");
        assertFalse(ticket(1).isCloseSeen());
        type("Steve: /hm check 1");
        assertTrue(ticket(1).isCloseSeen());
    }

    @Test
    public void claimAndUnclaim() {
        // Mod's claim sets CLAIMED and assignedMod, and the owner is told.
        type("join Steve", "join Mod op", "join Boss op", "Steve: /hm new one", "Steve: /hm new two", "Mod: /hm claim 1");
        assertEquals(TicketStatus.CLAIMED, ticket(1).getStatus());
        assertEquals("Mod", ticket(1).getAssignedMod());
        assertTrue(heard("Steve").contains("Ticket #1 has been claimed by Mod"));
        // A second moderator cannot take a ticket that is already claimed.
        type("Boss: /hm claim 1");
        assertTrue(heard("Boss").contains("Ticket #1 is already claimed by Mod"));

        // Unclaim returns the ticket to OPEN and clears assignedMod to null.
        type("Mod: /hm unclaim 1");
        assertEquals(TicketStatus.OPEN, ticket(1).getStatus());
        assertNull(ticket(1).getAssignedMod());
        // Unclaim with no id frees all of the sender's claimed tickets, Mod's 1 and 2. Boss has
        // none, so he gets a refusal.
        type("Mod: /hm claim 1", "Mod: /hm claim 2", "Boss: /hm unclaim", "Mod: /hm unclaim");
        assertTrue(heard("Boss").contains("You have not tickets to unclaimed."));
        assertTrue(heard("Mod").endsWith("You have unclaimed 2 tickets\n"));
        assertEquals(TicketStatus.OPEN, ticket(2).getStatus());
        assertEquals(2, plugin.ticketTable.getTotalTickets(TicketStatus.OPEN));
    }

    @Test
    public void commentIsStoredAndRefusedOnAnotherModeratorsTicket() {
        type("join Steve", "join Mod op", "join Boss op", "Steve: /hm new one", "Mod: /hm comment 1 needs a look");
        List<Comment> comments = plugin.ticketTable.getTicketComments(1);
        assertEquals(1, comments.size());
        assertEquals("Mod", comments.get(0).getCommenterName());
        assertEquals("needs a look", comments.get(0).getCommentMessage());
        // The owner is told of the comment along with its text.
        assertTrue(heard("Steve").contains("Mod has commented on ticket #1\nComment: needs a look"));

        // A comment with no text is not stored, and the usage line is sent instead.
        type("Mod: /hm comment 1");
        assertTrue(heard("Mod").endsWith("/hm comment ticket Adds a comment to a ticket\n"));
        // Once Boss claims ticket 1, Mod may no longer comment on it, so the count stays 1.
        type("Boss: /hm claim 1", "Mod: /hm comment 1 mine too");
        assertTrue(heard("Mod").contains("You can only comment on an open or claimed ticket that you own"));
        assertEquals(1, plugin.ticketTable.getTicketComments(1).size());
    }

    @Test
    public void closeWithACommentAndSeenOnlyWhenTheOwnerIsOnline() {
        // Mod's close of ticket 2, which Boss claimed, is refused, and the ticket stays CLAIMED.
        type("join Steve", "join Mod op", "join Boss op", "Steve: /hm new one", "Steve: /hm new two",
                "Boss: /hm claim 2", "Mod: /hm close 2");
        assertTrue(heard("Mod").contains("Ticket #2 is assigned to Boss"));
        assertEquals(TicketStatus.CLAIMED, ticket(2).getStatus());

        // Closing an unclaimed ticket sets assignedMod to the closer and records the comment and
        // the time. It is marked seen because Steve is online.
        type("Mod: /hm close 1 Fixed it");
        Ticket closed = ticket(1);
        assertEquals(TicketStatus.CLOSED, closed.getStatus());
        assertEquals("Fixed it", closed.getCloseComment());
        assertEquals("Mod", closed.getAssignedMod());
        assertTrue(closed.getCloseTime() > 0 && closed.isCloseSeen());
        assertTrue(heard("Steve").contains("Ticket #1 has been closed by Mod\nComment: Fixed it"));

        // The claimer may close the ticket. With Steve offline it is left unseen.
        type("quit Steve", "Boss: /hm close 2");
        assertEquals(TicketStatus.CLOSED, ticket(2).getStatus());
        assertFalse(ticket(2).isCloseSeen());
    }

    @Test
    public void closedListsTheOwnersUnseenClosedTickets() {
        // Ticket 1 is closed while Steve is online, so it is seen. Ticket 2 is closed while he is
        // offline, so it is unseen, and ticket 3 stays open. Only ticket 2 is listed.
        type("join Steve", "join Mod op", "Steve: /hm new seen", "Steve: /hm new missed", "Steve: /hm new open",
                "Mod: /hm close 1", "quit Steve", "Mod: /hm close 2", "join Steve", "Steve: /hm closed");
        String closed = heard("Steve");
        assertTrue(closed.contains("1 Ticket") && closed.contains("#2 - Steve - missed"));
        assertFalse(closed.contains("#1") || closed.contains("#3"));
    }

    @Test
    public void reopenOnlyAClosedTicket() {
        // Reopen sets the status back to OPEN and tells the owner.
        type("join Steve", "join Mod op", "Steve: /hm new one", "Mod: /hm close 1", "Mod: /hm reopen 1");
        assertEquals(TicketStatus.OPEN, ticket(1).getStatus());
        assertTrue(heard("Steve").contains("Ticket #1 has been reopened by Mod"));
        // Reopening a ticket that is already open is refused.
        type("Mod: /hm reopen 1");
        assertTrue(heard("Mod").endsWith("Cannot reopen ticket #1 as it is not closed\n"));
    }

    @Test
    public void cancelTogglesForTheOwnerOnly() {
        // Cancel toggles. Steve's first call sets the flag, Alex's call is refused and changes
        // nothing, and Steve's second call clears it.
        type("join Steve", "join Alex", "Steve: /hm new one", "Steve: /hm cancel 1");
        assertTrue(ticket(1).isCanceled());
        type("Alex: /hm cancel 1");
        assertTrue(heard("Alex").contains("You cannot cancel this ticket as it doesn't belong to you"));
        assertTrue(ticket(1).isCanceled());
        type("Steve: /hm cancel 1");
        assertFalse(ticket(1).isCanceled());
        assertTrue(heard("Steve").endsWith("Ticket #1 has been marked as canceled\nTicket #1 has been uncanceled\n"));
    }

    @Test
    public void flagTogglesTheAdminFlag() {
        // Flag toggles too, and the owner is told both when it is set and when it is cleared.
        type("join Steve", "join Mod op", "Steve: /hm new one", "Mod: /hm flag 1");
        assertTrue(ticket(1).isAdminFlag());
        assertTrue(heard("Steve").contains("Ticket #1 has been flagged as important by Mod"));
        type("Mod: /hm flag 1");
        assertFalse(ticket(1).isAdminFlag());
        assertTrue(heard("Steve").contains("Ticket #1 has been unflagged by Mod"));
    }

    @Test
    public void tpPutsTheModeratorWhereTheTicketWasFiled() {
        steveFilesTicketFromTheNether();
        // tp moves the moderator to the stored world, coordinates and angles.
        type("Mod: /hm tp 1");
        Location at = server.getPlayerExact("Mod").getLocation();
        assertEquals("world_nether", at.getWorld().getName());
        assertEquals(10.5, at.getX(), 0);
        assertEquals(70, at.getY(), 0);
        assertEquals(-3, at.getZ(), 0);
        assertEquals(12.5f, at.getPitch(), 0);
        assertEquals(90f, at.getYaw(), 0);
    }
}
