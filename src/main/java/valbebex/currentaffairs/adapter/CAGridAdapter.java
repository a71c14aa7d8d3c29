/*
 * Feeds a grid with one cell per month, each cell showing a logo image and a month title such as
 * "August 2020". The constructor stores the parallel logo and title arrays and groups the titles
 * by their last four characters into a year map and an ordered year list. getView then binds
 * logos[position] and titles[position] into an inflated dashboard_gridview layout. Item ids are
 * the year parsed from the title, so every month of one year shares an id.
 */
package valbebex.currentaffairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import valbebex.currentaffairs.R;
import valbebex.currentaffairs.utils.CAUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CAGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Context context;
    /**
     * Drives getCount, so titles must hold at least as many entries as logos, or getView and
     * getItemId will index past the end of titles.
     */
    int[] logos;
    String[] titles;
    Map<String, List<String>> headerMap;
    List<String> headers;

    public CAGridAdapter(Context context, int[] logos,
            String[] titles) {
        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.logos=logos;
        this.titles=titles;
        populateHeaderMap(titles);
    }

    // making headings maps
    private void  populateHeaderMap(String[] titles){
        // Builds year groups in title order: with "August 2020", "July 2020" and "December 2019",
        // headerMap maps "2020" to both 2020 titles and "2019" to one, and headers becomes "2020",
        // "2019". A title shorter than four characters makes substring throw.
        headerMap = new HashMap<>();
        headers = new ArrayList<>();
        for(int i=0;i<titles.length;i++){
            String yr = titles[i].substring(titles[i].length()-4);
            if(headerMap.containsKey(yr)){
                // The stored list may come from Arrays.asList, which is fixed-size, so a new
                // ArrayList is built and put back instead of adding in place.
                List<String> months = new ArrayList<>();
                months.addAll(headerMap.get(yr));
                months.add(titles[i]);
                headerMap.put(yr, months);
            } else {
                headerMap.put(yr, Arrays.asList(titles[i]));
                headers.add(yr);
            }
        }
    }

    @Override
    public int getCount() {
        return logos.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The year from a title such as "August 2020" becomes the id, so ids repeat within a year,
        // which matches hasStableIds returning false.
        return CAUtil.getYearFromTitle(titles[position]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and convertView is not reused.
        convertView = mInflater.inflate(R.layout.dashboard_gridview,
                null);
        ImageView imageView = convertView
                .findViewById(R.id.icon);
        imageView.setImageResource(logos[position]);
        TextView textView = convertView
                .findViewById(R.id.topic);
        textView.setText(titles[position]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;     //only false in case of heading which we are not using
    }

    @Override
    public boolean isEnabled(int position) {
        return true;     // heading ko true karna padega
    }
}
