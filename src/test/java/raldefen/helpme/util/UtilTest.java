/*
 * Checks Util's text helpers: header padding, colour codes, joining arguments and integer checks.
 */
package raldefen.helpme.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import raldefen.helpme.ServerFixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Util's rules, with the formats the plug-in loaded from config.yml. */
public class UtilTest extends ServerFixture {

    @Test
    public void headersArePaddedToTheLineWidthCountingVisibleTextOnly() {
        // Whatever the title, even an empty one, the header is 53 visible characters once colours
        // are stripped.
        assertEquals(53, Util.stripColors(Util.createHeaderFooter("&bStats")).length());
        assertEquals(53, Util.stripColors(Util.createHeaderFooter("")).length());
        String header = Util.stripColors(Util.createHeaderFooter("&b1 Ticket"));
        assertTrue(header.startsWith("---------------------- 1 Ticket "));
    }

    @Test
    public void colourCodesAreReplacedAndStripped() {
        // Only valid codes after & become §, so &z stays as typed.
        assertEquals("\u00A7aHi &zno \u00A7kmagic", Util.replaceColor("&aHi &zno &kmagic"));
        // Removes § codes in either case as well as & colour codes, yet &k is kept.
        assertEquals("Hi there", Util.stripColors("\u00A7aHi&b there\u00A7F"));
        assertEquals("&kx", Util.stripColors("&kx"));
    }

    @Test
    public void argsToStringJoinsAndTakesTheFirstWord() {
        List<String> args = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        assertEquals("a b c", Util.argsToString(args));
        // argsToString also drops the first word from the caller's own list.
        assertEquals(Arrays.asList("b", "c"), args);
    }

    @Test
    public void isNumericTakesIntegersOnly() {
        assertTrue(Util.isNumeric("12") && Util.isNumeric("-3"));
        // Decimals, letters, null and a value past Integer.MAX_VALUE are all rejected.
        assertFalse(Util.isNumeric("1.5") || Util.isNumeric("x") || Util.isNumeric(null) || Util.isNumeric("2147483648"));
    }
}
