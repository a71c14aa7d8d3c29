/*
 * Fetches month pages over HTTP in background tasks and hands the parsed results back to a
 * ChildActivity. populateChapters checks connectivity and records the month and its page address
 * in static fields. RetrieveChaptersTask then downloads the page and cuts out the
 * table-of-contents block, and parseSourceForCategories turns its links into an ordered
 * title-to-URL map delivered through setCategoriesToUrlMap. populateContent runs
 * RetrieveContentTask, which extracts the article body, restyles it with CAUtil.processHeadlines
 * and passes it to loadContentIntoView. The shared instance keeps only the latest activity, so an
 * earlier task's result goes to whichever activity called last.
 */
package valbebex.currentaffairs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import valbebex.currentaffairs.R;
import valbebex.currentaffairs.activity.ChildActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Scanner;

public class CAHttpUtil {
    /**
     * Each fetch keeps the text from the first occurrence of a start marker up to the next end
     * marker found after it.
     */
    private static final String CATEGORY_START = "toc chapters";
    private static final String CATEGORY_END = "toc reading";
    private static final String CAT_TITLE_START = ">";
    private static final String CAT_TITLE_END = "</a>";
    private static final String CAT_URL_START_PREFIX = "<a href=\"";
    private static final String CAT_URL_END = "\">";
    private static final String CONTENT_START = "<p";
    private static final String CONTENT_END = "<div class=\"pre-btn\">";
    private static final String HTML_AND = "&amp;";
    private static final String TEXT_AND = "AND";
    private static final List<String> TOPICS_TO_IGNORE = Arrays.asList("Test", "Online Test");

    /**
     * Written on the background thread by RetrieveContentTask and read in its onPostExecute;
     * doInBackground returns null, so this field carries the result instead.
     */
    private static String content;
    private static CAHttpUtil instance;
    private ChildActivity mActivity;
    private static String mBaseUrl;
    private static String mMonth;
    private static LinkedHashMap<String, String> mCategoriesToUrl;

    public static CAHttpUtil getInstance() {
        if (instance == null) {
            instance = new CAHttpUtil();
        }
        return instance;
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    public void populateChapters(ChildActivity activity, String month) {
        mActivity = activity;
        if (!isOnline()) {
            mActivity.showToast(mActivity.getString(R.string.no_network_content));
            // When offline, no task starts and the activity closes itself after the toast.
            mActivity.finish();
            return;
        }
        // These statics must be set before the task starts, because parseSourceForCategories reads
        // mMonth and mBaseUrl on the background thread.
        mBaseUrl = CAUtil.getUrlFromTitle(month);
        mMonth = month;
        new RetrieveChaptersTask().execute(mBaseUrl);
    }

    public void populateContent(ChildActivity activity, String url) {
        mActivity = activity;
        new RetrieveContentTask().execute(url);
    }

    private static void parseSourceForCategories(String categoriesHTML) {
        // LinkedHashMap keeps categories in page order; a repeated title overwrites its URL but
        // keeps its first position.
        mCategoriesToUrl = new LinkedHashMap<>();
        // Only links under the month's own folder count: for "August 2020" the prefix is an
        // opening href quote followed by /current_affairs_august_2020/, and the captured URL is
        // the rest up to the closing quote.
        String prefix = CAT_URL_START_PREFIX + "/" + CAUtil.getUrlPartFromTitle(mMonth);

        while (categoriesHTML.indexOf(prefix) != -1) {
            int urlStart = categoriesHTML.indexOf(prefix) + prefix.length();
            int urlEnd = categoriesHTML.indexOf(CAT_URL_END, urlStart);
            String currUrl = categoriesHTML.substring(urlStart, urlEnd);
            currUrl = CAUtil.prepareCategoriesURL(mBaseUrl, currUrl);

            // The title starts after the ">" that closes the opening tag and ends before the next
            // closing anchor tag.
            int titleStart = categoriesHTML.indexOf(CAT_TITLE_START, urlEnd) + CAT_TITLE_START.length();
            int titleEnd = categoriesHTML.indexOf(CAT_TITLE_END, titleStart);
            String currTitle = categoriesHTML.substring(titleStart, titleEnd);
            // &amp; is converted before the ignore check, so ignore entries must use the converted
            // text.
            currTitle = currTitle.replace(HTML_AND, TEXT_AND);
            if (!TOPICS_TO_IGNORE.contains(currTitle)) {
                currTitle = CAUtil.getChapterName(currTitle, mMonth);
                mCategoriesToUrl.put(currTitle, currUrl);
            }
            // Dropping everything before titleEnd moves the loop past this link, so the next
            // indexOf finds the following one. A link missing its closing quote or anchor tag
            // makes substring throw, and the calling task catches that.
            categoriesHTML = categoriesHTML.substring(titleEnd);
        }
    }

    class RetrieveContentTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream in = connection.getInputStream();
                // The \A delimiter matches only the start of input, so next() returns the whole
                // response as one string, and an empty body yields an empty string.
                Scanner scanner = new Scanner(in).useDelimiter("\\A");
                String html = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
                int startIndex = html.indexOf(CONTENT_START);
                int endIndex = html.indexOf(CONTENT_END, startIndex);
                // If either marker is missing, indexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException, which is turned into the error message below.
                content = html.substring(startIndex, endIndex);
                content = CAUtil.processHeadlines(content);
            } catch (IOException ex) {
                ex.printStackTrace();
                content = mActivity.getString(R.string.content_fetch_Error);
            } catch (StringIndexOutOfBoundsException e) {
                content = mActivity.getString(R.string.content_fetch_Error);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mActivity.loadContentIntoView(content);
        }
    }

    class RetrieveChaptersTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream in = connection.getInputStream();
                Scanner scanner = new Scanner(in).useDelimiter("\\A");
                String html = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
                int startIndex = html.indexOf(CATEGORY_START);
                int endIndex = html.indexOf(CATEGORY_END, startIndex);
                String categoryContent = html.substring(startIndex, endIndex);
                parseSourceForCategories(categoryContent);
            } catch (IOException ex) {
                ex.printStackTrace();
                // Null tells the activity the fetch failed and replaces any map left from an
                // earlier fetch.
                mCategoriesToUrl = null;
            } catch (StringIndexOutOfBoundsException e) {
                // A page without the table-of-contents markers.
                mCategoriesToUrl = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Passes null if this fetch failed.
            mActivity.setCategoriesToUrlMap(mCategoriesToUrl);
        }
    }
}
