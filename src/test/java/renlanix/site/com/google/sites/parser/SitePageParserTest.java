/*
 * Checks SitePageParser.getRecentChanges on three pages. A page titled "Not Found - Store" gives
 * null even if it has a recent-change div, and a page with no such div gives an empty string.
 * Otherwise every recent-change div is joined with nothing between, dropping the markup that
 * separates them.
 */
package renlanix.site.com.google.sites.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SitePageParserTest {
    private static String recentChanges(String html) {
        SitePageParser parser = new SitePageParser(html);
        parser.parse();
        return parser.getRecentChanges();
    }

    @Test
    public void notFoundPagesHaveNoRecentChangesAndOtherPagesCollectEveryEntry() {
        assertNull(recentChanges("<title id=\"main-title\">Not Found - Store</title>\n"
                + "<div class=\"recent-change\">Old</div>"));
        assertEquals("", recentChanges("<title id=\"main-title\">App - Store</title>"));
        assertEquals("<div class=\"recent-change\">One</div><div class=\"recent-change\">Two</div>",
                recentChanges("<div class=\"recent-change\">One</div>\n<p>\n<div class=\"recent-change\">Two</div>"));
    }
}
