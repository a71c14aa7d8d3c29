/*
 * Shows one month's chapters in a list and the chosen chapter's HTML in a WebView. onCreate asks
 * CAHttpUtil for the chapters of the month named in EXTRA_MONTH. setCategoriesToUrlMap fills the
 * list from a name-to-URL map, and a tap passes that row's URL back to CAHttpUtil, whose content
 * is shown through loadContentIntoView. showToast is public so the fetch side can report errors on
 * this screen.
 */
package valbebex.currentaffairs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import valbebex.currentaffairs.R;
import valbebex.currentaffairs.bean.CACategory;
import valbebex.currentaffairs.utils.CAHttpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A month's screen: lists its chapters, and shows the chosen chapter in a WebView.
 */
public class ChildActivity extends Activity {
    public static final String EXTRA_MONTH = "month";

    /**
     * Package-private so tests can read it. Index i holds the URL for list row i, which lets the
     * click handler look a chapter up by its position alone.
     */
    List<CACategory> categories = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);
        mWebView = findViewById(R.id.content);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.chapters);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                CAHttpUtil.getInstance().populateContent(this, categories.get(position).getCatUrl()));
        CAHttpUtil.getInstance().populateChapters(this, getIntent().getStringExtra(EXTRA_MONTH));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void setCategoriesToUrlMap(LinkedHashMap<String, String> categoriesToUrl) {
        // The fetch failed.
        if (categoriesToUrl == null) {
            showToast(getString(R.string.content_fetch_Error));
            return;
        }
        // Both lists are cleared together and refilled in one loop in the map's iteration order,
        // which for a LinkedHashMap is insertion order. This keeps row and category positions in
        // step.
        categories.clear();
        mAdapter.clear();
        for (Map.Entry<String, String> entry : categoriesToUrl.entrySet()) {
            categories.add(new CACategory(entry.getKey(), entry.getValue()));
            mAdapter.add(entry.getKey());
        }
    }

    public void loadContentIntoView(String content) {
        // With a null base URL the content is shown as given, as HTML decoded as UTF-8.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }
}
