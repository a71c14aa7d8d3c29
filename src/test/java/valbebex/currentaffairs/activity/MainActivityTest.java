/*
 * Checks the launcher grid: how many month tiles there are, their order, and the intent each tile
 * starts. The fields are set per test instance, so each test gets its own MainActivity.
 */
package valbebex.currentaffairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valbebex.currentaffairs.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final GridView grid = activity.findViewById(R.id.grid);

    /**
     * Builds the tile's view directly from the adapter and also asserts that its icon has a
     * drawable.
     */
    private String tileText(int position) {
        View tile = grid.getAdapter().getView(position, null, grid);
        assertNotNull(((ImageView) tile.findViewById(R.id.icon)).getDrawable());
        return ((TextView) tile.findViewById(R.id.topic)).getText().toString();
    }

    @Test
    public void dashboardShowsEveryMonthNewestFirst() {
        // The 56 tiles run from August 2020 back to January 2016. The eight months of 2020 take
        // positions 0 to 7, so December 2019 is at 8, and four more whole years (48 tiles) end at
        // 55.
        assertEquals(56, grid.getAdapter().getCount());
        assertEquals("August 2020", tileText(0));
        assertEquals("December 2019", tileText(8));
        assertEquals("January 2016", tileText(55));
    }

    @Test
    public void tappingATileOpensItsMonth() {
        // getNextStartedActivity hands back and removes the newest started intent, so each round
        // sees the one its own tap started.
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            grid.performItemClick(null, position, 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChildActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(tileText(position), started.getStringExtra(ChildActivity.EXTRA_MONTH));
        }
    }
}
