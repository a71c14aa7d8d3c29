/*
 * Tests ChildActivity end to end over HTTP, with pages read from the stubs directory. serveStubs
 * starts a local server before any test and publishes its index URL in the currentaffairs.site
 * system property. runFetchesInPlace makes AsyncTask work run on the calling thread, so a month's
 * chapters are in place as soon as openMonth returns. readChapter taps a row and idles the main
 * looper so the chapter's HTML reaches the WebView.
 */
package valbebex.currentaffairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import valbebex.currentaffairs.R;
import valbebex.currentaffairs.bean.CACategory;
import valbebex.currentaffairs.utils.CAHttpUtil;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the month screen against the stand-in site in stubs/, served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ChildActivityTest {
    private static HttpServer server;
    /**
     * Counts every request the server handled, so a test can show that no fetch was made.
     */
    private static int requests;

    @BeforeClass
    public static void serveStubs() throws Exception {
        // Port 0 lets the system pick a free port. The actual port is read back from getAddress
        // when the site URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            // The request path is resolved under stubs/ in the working directory, so
            // /subject/index.htm serves stubs/subject/index.htm.
            Path page = Paths.get("stubs", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(page) ? Files.readAllBytes(page) : new byte[0];
            // A missing file or an empty one gets 404 with length -1, which means no body. Writing
            // the empty array afterwards adds nothing.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set in @BeforeClass so the property holds before any test builds an activity.
        System.setProperty("currentaffairs.site",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/subject/index.htm");
    }

    @AfterClass
    public static void stopStubs() {
        server.stop(0);
    }

    @Before
    public void runFetchesInPlace() {
        // Each AsyncTask's background step runs synchronously, so setup() in openMonth returns
        // only after the month's fetch has run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ChildActivity openMonth(String month) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildActivity.class)
                .putExtra(ChildActivity.EXTRA_MONTH, month);
        return Robolectric.buildActivity(ChildActivity.class, intent).setup().get();
    }

    private String readChapter(ChildActivity activity, int position) {
        ListView list = activity.findViewById(R.id.chapters);
        list.performItemClick(null, position, 0);
        // The click's result is posted to the main looper, and idling it runs that result before
        // the WebView is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.content);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void listsTheMonthsChaptersInPageOrder() {
        ChildActivity activity = openMonth("August 2020");
        List<String> names = new ArrayList<>();
        for (CACategory category : activity.categories) {
            names.add(category.getCatName());
        }
        // The order must match the page. The list's third row must also be National, which shows
        // that rows and categories line up.
        assertEquals(Arrays.asList("Aug 2020 : Sports", "Aug 2020 : Science AND Technology",
                "Aug 2020 : National"), names);
        assertTrue(activity.categories.get(0).getCatUrl().endsWith("/current_affairs_august_2020/sports.htm"));
        ListView list = activity.findViewById(R.id.chapters);
        assertEquals("Aug 2020 : National", list.getAdapter().getItem(2));
    }

    @Test
    public void aMonthThatCannotBeReadShowsAnErrorNotAnotherMonthsChapters() {
        // August is opened first so that a good chapter list has already been fetched before the
        // failing months are tried.
        openMonth("August 2020");
        // June 2020 has no page; July 2020's page has no table of contents.
        for (String month : Arrays.asList("June 2020", "July 2020")) {
            // The toasts are cleared each round so the toast checked comes from this month.
            ShadowToast.reset();
            ChildActivity activity = openMonth(month);
            assertTrue(activity.categories.isEmpty());
            assertEquals(activity.getString(R.string.content_fetch_Error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void choosingAChapterShowsItsRestyledContent() {
        String content = readChapter(openMonth("August 2020"), 0);
        // The content comes back restyled: it opens with a styled paragraph, and the image carries
        // the same background and is widened to 100%.
        assertTrue(content.startsWith("<p style=\"background-color: #2b2301;"));
        assertTrue(content.contains("India wins the series"));
        assertTrue(content.contains("<img style=\"background-color: #2b2301; width: 100%;"));
        assertTrue(content.trim().endsWith("five wickets.</p>"));
    }

    @Test
    public void aChapterThatCannotBeReadShowsTheErrorText() {
        ChildActivity activity = openMonth("August 2020");
        String error = activity.getString(R.string.content_fetch_Error);
        // Chapter 2, National, has no readable page, so the WebView gets the error string itself.
        assertEquals(error, readChapter(activity, 2));
        readChapter(activity, 0);
        // A page that isn't there shows the error, not the chapter read before.
        CAHttpUtil.getInstance().populateContent(activity, activity.categories.get(0).getCatUrl().replace("sports", "missing"));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.content);
        assertEquals(error, shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void offlineShowsAToastAndClosesWithoutFetching() {
        Context context = RuntimeEnvironment.getApplication();
        // The offline case is set up by removing the active network info. requests is sampled
        // first so the last assertion can show that no request reached the server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        int before = requests;
        ChildActivity activity = openMonth("August 2020");
        assertEquals(context.getString(R.string.no_network_content), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(before, requests);
    }
}
