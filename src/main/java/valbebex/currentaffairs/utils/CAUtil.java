/*
 * String helpers that turn month titles like "August 2020" into page addresses, chapter labels and
 * years, and that restyle fetched HTML. Month titles come from a fixed window bounded by
 * start_year/start_month and current_year/current_month, where months are zero-based. Each title
 * is built by joining a lowercase month name and the year with an underscore and passing the
 * result through toTitleCase.
 */
package valbebex.currentaffairs.utils;

public class CAUtil {
    private static final String baseUrl = "https://www.tutorialspoint.com/subject/index.htm";
    private static final String headlineTag = "<p class=\"news\">";
    private static final String[] months = {"january", "february", "march", "april", "may", "june", "july", "august",
        "september", "october", "november", "december"};
    private static final int start_year = 2016;
    private static final int start_month = 0;
    private static final int current_year = 2020;
    private static final int current_month = 7;


    private static String toProperCase(String in) {
        // Needs a non-empty string; "2020" passes through unchanged because uppercasing a digit
        // does nothing.
        return in.substring(0, 1).toUpperCase() + in.substring(1).toLowerCase();
    }

    public static String toTitleCase(String title) {
        String[] strs = title.split("_");
        String out = "";
        for (String str : strs) {
            out += toProperCase(str) + " ";
        }
        // Drops the trailing space, so "august_2020" becomes "August 2020".
        return out.substring(0, out.length() - 1);
    }

    public static String getUrlPartFromTitle(String title) {
        return "current_affairs_" + title.replace(" ", "_").toLowerCase() + "/";
    }

    /**
     * Every "subject" in the address is replaced by the month folder, so "August 2020" yields a
     * path ending in current_affairs_august_2020/index.htm on the configured host.
     */
    public static String getUrlFromTitle(String title) {
        // The system property "currentaffairs.site" can point the app at another site, e.g.
        // http://127.0.0.1:8000/subject/index.htm.
        return System.getProperty("currentaffairs.site", baseUrl).replace("subject", "current_affairs_" + title.replace(" ", "_").toLowerCase());
    }

    public static String prepareCategoriesURL(String baseURL, String currURL) {
        int lastSlash = baseURL.lastIndexOf("/");
        return baseURL.substring(0, lastSlash + 1) + currURL;
    }

    public static String getTitleFromMonthIndex(int index) {
        // Index 0 is the current month, and each step goes one month back. With current_month 7
        // (August 2020), index 8 gives year 2020 - 12/12 = 2019 and month (19 - 8) % 12 = 11,
        // which is December 2019.
        int year = current_year - ((index + 11 - current_month)/12);
        int month = (current_month + 12 - index % 12) % 12;
        return toTitleCase(months[month] + "_" + year);
    }

    public static String processHeadlines(String content) {
        // replaceAll treats its first argument as a regular expression; these tags contain no
        // special characters, so they match literally.
        content = content.replaceAll(headlineTag, "<p style=\"background-color: #2b2301; color: #fff; display: inline-block; padding: 10px 10px; font-weight: bold; font-size: 125%; border-radius: 5px;\">");
        content = content.replaceAll("<img", "<img style=\"background-color: #2b2301; width: 100%; display: inline-block; padding: 3px 1px; border-radius: 5px;\"");
        return content;
    }

    public static String getChapterName(String currTitle, String monthTitle) {
        currTitle = currTitle.replace("Current Affairs - ","");
        String[] splitMonth = monthTitle.split(" ");
        // monthTitle must be "Month Year". With "January 2020" and "Current Affairs - Sports" the
        // result is "Jan 2020 : Sports".
        String month = splitMonth[0].substring(0, 3);
        String year = splitMonth[1];
        return month + " " + year + " : " + currTitle;
    }

    public static long getYearFromTitle(String strTitle){
        String[] splitTitle = strTitle.split(" ");
        // Takes the second space-separated word, so "August 2020" gives 2020; a title without a
        // space throws.
        return Integer.parseInt(splitTitle[1]);
    }

    // Titles run from the current month back to the start month, newest first
    public static String[] getTitles() {
        // One slot per month, inclusive at both ends: 4 full years of 12, plus 1, plus 7 gives 56
        // titles, January 2016 through August 2020.
        String[] titles = new String[((current_year-start_year)*12) + 1 + (current_month - start_month)];
        for (int i = 0; i < titles.length; ++i) {
            int year = current_year - ((i + 11 - current_month)/12);
            // This works out to (55 - i) % 12, counting months back from August. Because i never
            // exceeds 55 the operand stays non-negative, and i = 55 gives month 0 with year 2020 -
            // 59/12 = 2016.
            int month = ((current_year - start_year) * 12 - i + current_month) % 12;
            titles[i] = toTitleCase(months[month] + "_" + year);
        }
        return titles;
    }

}
