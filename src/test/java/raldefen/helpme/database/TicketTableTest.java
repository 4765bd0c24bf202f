/*
 * Checks TicketTable queries on tickets made through commands. Name lookups ignore case, a status
 * filter takes several statuses at once, and paging starts at page 0, with a page size of -1
 * returning every match.
 */
package raldefen.helpme.database;

import static org.junit.Assert.assertEquals;

import raldefen.helpme.ServerFixture;
import raldefen.helpme.database.Ticket.TicketStatus;

import java.util.List;

import org.junit.Test;

/** The table's name matching, status filters and paging. */
public class TicketTableTest extends ServerFixture {

    @Test
    public void namesMatchIgnoringCaseAndStatusesFilter() {
        // Steve files tickets 1 to 3 and Alex files 4. Ticket 2 is closed and Mod claims 3 and 4,
        // so only ticket 1 stays open.
        type("join Steve", "join Alex", "join Mod op", "Steve: /hm new one", "Steve: /hm new two", "Steve: /hm new three",
                "Alex: /hm new four", "Mod: /hm close 2", "Mod: /hm claim 3", "Mod: /hm claim 4");
        TicketTable table = plugin.ticketTable;
        // Steve owns three tickets but these give 2, so the closed ticket 2 is left out.
        assertEquals(2, table.getUserTickets(0, -1, "steve").size());
        assertEquals(2, table.getTotalUserTickets("STEVE"));
        assertEquals(2, table.getNumTicketFromUser("sTeVe"));
        assertEquals(2, table.getAssignedTickets("mod").size());
        List<Ticket> closed = table.getTicketPage(0, -1, TicketStatus.CLOSED);
        assertEquals(1, closed.size());
        assertEquals(2, closed.get(0).getId());
        assertEquals(1, table.getTotalTickets(TicketStatus.OPEN));
        assertEquals(3, table.getTotalTickets(TicketStatus.OPEN, TicketStatus.CLAIMED));
    }

    @Test
    public void pagesHoldPerPageTicketsAndMinusOneHoldsAll() {
        type("join Steve", "join Alex", "Steve: /hm new one", "Steve: /hm new two", "Steve: /hm new three", "Alex: /hm new four");
        TicketTable table = plugin.ticketTable;
        // Four open tickets at 3 per page put 3 on page 0 and 1 on page 1. With -1 the page number
        // 5 is ignored.
        assertEquals(3, table.getTicketPage(0, 3, TicketStatus.OPEN).size());
        assertEquals(1, table.getTicketPage(1, 3, TicketStatus.OPEN).size());
        assertEquals(4, table.getTicketPage(5, -1, TicketStatus.OPEN).size());
        // Steve's three open tickets at 2 per page leave 1 on page 1.
        assertEquals(1, table.getUserTickets(1, 2, "Steve").size());
    }
}
