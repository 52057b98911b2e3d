/*
 * Extracts app details from the HTML of a store page using fixed regular expressions. The
 * constructor only stores the HTML and prepares one date format per language. parse does all the
 * work, so fields keep their defaults until it is called. When the page title is "Not Found",
 * parse stops after the title check. Otherwise most fields come from the first match of their
 * pattern, while the recent changes gather every match. The patterns use no DOTALL flag, so .
 * never matches a line break and each match must fit on one line.
 */
package renlanix.site.com.google.sites.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SitePageParser {
    /**
     * Group 1 is the title text before the first " - ".
     */
    private static Pattern titlePattern = Pattern.compile("<title id=\"main-title\">(.+?) - .+?</title>");
    private static Pattern datePattern = Pattern.compile("<div class=\"content\".+?itemprop=\"datePublished\">(.+?)</div>");
    private static Pattern versionPattern = Pattern.compile("<div class=\"content\".+?itemprop=\"softwareVersion\">(.+?)</div>");
    private static Pattern recentChangePattern = Pattern.compile("<div class=\"recent-change\">(.+?)</div>");
    /**
     * Group 1 is the text inside the nested div. Tags and entities are removed in parse.
     */
    private static Pattern namePattern = Pattern.compile("<div class=\".+?\".+?itemprop=\"name\"> <div.+?>(.+?)</div> </div>");
    private static Pattern pricePattern = Pattern.compile("<meta content=\"([^\"]+?)\" *?itemprop=\"price\">");
    /**
     * Group 1 is the image address up to and including the "=" that comes before the w300 size
     * suffix. Group 2 is captured but never used.
     */
    private static Pattern coverPattern = Pattern.compile("<img class=\"cover-image\" *?src=\"(.+?=)w300([^\"]*?)\" *?[^\\s>]*? *?alt=\"Cover art\" *?[^\\s>]*? *?itemprop=\"image\">");
    private static Pattern inAppPattern = Pattern.compile("<div class=\"inapp-msg\">");
    /**
     * Keyed by language code. parse picks an entry according to the default locale.
     */
    private HashMap dateFormats = new HashMap();
    private String html;
    private String title;
    /**
     * Set to -1 when the page has no date or the date cannot be parsed.
     */
    private long publishedAt;
    private String version;
    private String recentChanges;
    private boolean notFound;
    private boolean free;
    private boolean hasInAppMessage;
    private String price;
    private String coverUrl;

    /**
     * Replaces every occurrence. The search resumes after the inserted text, so a replacement is
     * never rescanned. For example, "&amp;" becoming "&" cannot start a new entity match at that
     * position.
     */
    private static void replaceEntity(StringBuilder builder, String entity, String replacement) {
        int index = builder.indexOf(entity);

        while(index != -1) {
            int end = index + entity.length();
            builder.replace(index, end, replacement);
            index = builder.indexOf(entity, index + replacement.length());
        }

    }

    public SitePageParser(String html) {
        this.dateFormats.put("en", new SimpleDateFormat("MMMM d, yyyy", new Locale("en")));
        this.dateFormats.put("ja", new SimpleDateFormat("yyyy年M月d日", new Locale("ja")));
        this.html = html;
    }

    public final String getRecentChanges() {
        return this.recentChanges;
    }

    public final void parse() {
        Matcher matcher = titlePattern.matcher(this.html);
        // When no title matches, notFound stays false and parsing continues.
        if(matcher.find()) {
            String pageTitle = matcher.group(1);
            this.notFound = "Not Found".equals(pageTitle);
        }

        if(!this.notFound) {
            matcher = namePattern.matcher(this.html);
            if(matcher.find()) {
                // Tags are stripped before entities are decoded, so a decoded "&lt;" cannot be
                // taken for a tag and removed.
                String name = matcher.group(1).replaceAll("\\<.*?>", "");
                StringBuilder builder = new StringBuilder(name);
                replaceEntity(builder, "&nbsp;", " ");
                replaceEntity(builder, "&lt;", "<");
                replaceEntity(builder, "&gt;", ">");
                // "&amp;" is decoded after "&lt;" and "&gt;". This keeps "&amp;lt;" as "&lt;"
                // instead of decoding it twice to "<".
                replaceEntity(builder, "&amp;", "&");
                replaceEntity(builder, "&quot;", "\"");
                replaceEntity(builder, "&#39;", "'");
                replaceEntity(builder, "&cent;", "¢");
                replaceEntity(builder, "&pound;", "£");
                replaceEntity(builder, "&yen;", "¥");
                replaceEntity(builder, "&euro;", "€");
                replaceEntity(builder, "&sect;", "§");
                replaceEntity(builder, "&copy;", "©");
                replaceEntity(builder, "&reg;", "®");
                replaceEntity(builder, "&times;", "×");
                replaceEntity(builder, "&divide;", "÷");
                replaceEntity(builder, "&trade;", "™");
                this.title = builder.toString();
            }

            matcher = coverPattern.matcher(this.html);
            if(matcher.find()) {
                // Swaps the captured w300 size for w65. A scheme-relative capture that starts with
                // "//" also gets "https:" prepended.
                this.coverUrl = matcher.group(1) + "w65";
                if(!this.coverUrl.startsWith("https:")) {
                    this.coverUrl = "https:" + this.coverUrl;
                }
            }

            matcher = pricePattern.matcher(this.html);
            // With no price match, free stays false and price stays null.
            if(matcher.find()) {
                this.free = false;
                // A price of "0" marks the app as free and leaves price null. Any other content is
                // stored as given.
                if(matcher.group(1).equals("0")) {
                    this.free = true;
                } else {
                    this.price = matcher.group(1);
                }
            }

            // Reset before each attempt, so a missing or unparsable date always leaves -1.
            this.publishedAt = -1L;
            matcher = datePattern.matcher(this.html);
            if(matcher.find()) {
                String japanese = Locale.JAPANESE.getLanguage();
                String current = Locale.getDefault().getLanguage();
                SimpleDateFormat format;
                // The Japanese pattern is used only when the default language is Japanese. Every
                // other language uses the English pattern of full month name, day and four-digit
                // year.
                if(japanese.equals(current)) {
                    format = (SimpleDateFormat)this.dateFormats.get("ja");
                } else {
                    format = (SimpleDateFormat)this.dateFormats.get("en");
                }

                String dateText = matcher.group(1);

                try {
                    Date date = format.parse(dateText);
                    this.publishedAt = date.getTime();
                } catch (ParseException e) {
                }
            }

            matcher = versionPattern.matcher(this.html);
            if(matcher.find()) {
                // The first match only, with surrounding whitespace removed.
                this.version = matcher.group(1).trim();
            }

            this.hasInAppMessage = inAppPattern.matcher(this.html).find();
            matcher = recentChangePattern.matcher(this.html);
            StringBuilder changes = new StringBuilder();

            // Each match ends at the first closing div after its start and is wrapped again in its
            // div. With no matches the result is an empty string.
            while(matcher.find()) {
                String change = "<div class=\"recent-change\">" + matcher.group(1) + "</div>";
                changes.append(change);
            }

            this.recentChanges = changes.toString();
        }
    }
}
