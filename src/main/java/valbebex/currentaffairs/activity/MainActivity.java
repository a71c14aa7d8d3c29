/*
 * Builds the launcher grid of month tiles from CAUtil's titles and opens ChildActivity for a
 * tapped tile, passing the month title as EXTRA_MONTH.
 */
package valbebex.currentaffairs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import valbebex.currentaffairs.R;
import valbebex.currentaffairs.adapter.CAGridAdapter;
import valbebex.currentaffairs.utils.CAUtil;

import java.util.Arrays;

/**
 * Launcher screen: a tile for every month. Tapping a tile opens that month's chapters.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String[] titles = CAUtil.getTitles();
        // There is one logo per title, all the same drawable, so the adapter gets two arrays of
        // equal length.
        int[] logos = new int[titles.length];
        Arrays.fill(logos, R.drawable.logo);
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new CAGridAdapter(this, logos, titles));
        // The tile's position goes through CAUtil.getTitleFromMonthIndex. MainActivityTest checks
        // that this gives the same text the tile shows.
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, ChildActivity.class)
                        .putExtra(ChildActivity.EXTRA_MONTH, CAUtil.getTitleFromMonthIndex(position))));
    }
}
