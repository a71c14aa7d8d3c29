/*
 * Drives the app under Robolectric and prints what each screen holds. start lists the grid's
 * tiles. With a tile property set, it taps that tile, builds ChildActivity from the intent the tap
 * started, waits for the chapters, then taps the first chapter and prints its HTML. waitFor lets
 * background fetches report back by idling the main looper between polls.
 */
package valbebex.currentaffairs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import valbebex.currentaffairs.activity.ChildActivity;
import valbebex.currentaffairs.activity.MainActivity;

import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric and prints what its screens show: the month tiles and, with
 * -Dtile=N, that month's chapters and the first chapter's content. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView topic = grid.getAdapter().getView(i, null, grid).findViewById(R.id.topic);
            System.out.println("tile " + i + ": " + topic.getText());
        }
        // Without -Dtile the run stops after listing the tiles, so no ChildActivity is opened.
        if (System.getProperty("tile") == null) {
            return;
        }
        // The property must parse as an int, and tile 3 taps the fourth tile.
        // getNextStartedActivity returns the intent that tap started, carrying its EXTRA_MONTH.
        grid.performItemClick(null, Integer.parseInt(System.getProperty("tile")), 0);
        ChildActivity child = Robolectric.buildActivity(ChildActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView chapters = child.findViewById(R.id.chapters);
        // Any of three things ends the wait: chapters arriving, the activity finishing (the
        // offline path) or a toast (a failed fetch). A month that fails therefore prints its toast
        // instead of waiting out the full time.
        waitFor(() -> chapters.getCount() > 0 || child.isFinishing() || ShadowToast.shownToastCount() > 0);
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (int i = 0; i < chapters.getCount(); i++) {
            System.out.println("chapter " + i + ": " + chapters.getItemAtPosition(i));
        }
        if (chapters.getCount() > 0) {
            // Only the first chapter is read. Its HTML is there once loadDataWithBaseURL has been
            // called on the WebView.
            chapters.performItemClick(null, 0, 0);
            ShadowWebView content = shadowOf((WebView) child.findViewById(R.id.content));
            waitFor(() -> content.getLastLoadDataWithBaseURL() != null);
            System.out.println(content.getLastLoadDataWithBaseURL().data);
        }
    }

    /** The fetches run on background threads and report back on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop polls at most 100 times, 50 ms apart, which is about 5 seconds. If time runs
        // out it returns quietly and the caller goes on with whatever is loaded. Each idle runs
        // the callbacks the fetches have posted.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
