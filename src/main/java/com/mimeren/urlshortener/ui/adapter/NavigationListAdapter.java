/*
 * Backs a spinner-style navigation control. The closed view shows a fixed title over the selected
 * subtitle, and the dropdown lists the subtitles themselves. In the closed view the subtitle is
 * passed through the url_stats format string and upper-cased; the dropdown shows it raw. The item
 * count is the number of subtitles.
 */
package com.mimeren.urlshortener.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mimeren.urlshortener.R;

import java.util.ArrayList;
import java.util.Locale;

public final class NavigationListAdapter extends BaseAdapter implements SpinnerAdapter {

    private String title;
    private ArrayList<String> subtitles;

    public NavigationListAdapter (String title, ArrayList<String> subtitles) {
        this.title = title;
        this.subtitles = subtitles;
    }

    @Override
    public int getCount() {
        return subtitles.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself boxed as an Integer, so callers get an index rather than
        // the subtitle text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.navigation_list_item, parent, false);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.navigation_list_title);
        titleView.setText(title);

        TextView subTitleView = (TextView) convertView.findViewById(R.id.navigation_list_subtitle);
        // url_stats is used as a format string with the subtitle as its argument, and the result
        // is upper-cased in the device locale.
        String urlStats = String.format(parent.getContext().getString(R.string.url_stats),
                subtitles.get(position)).toUpperCase(Locale.getDefault());
        subTitleView.setText(urlStats);
        // The subtitle is hidden when the formatted text is empty and shown otherwise. Setting
        // visibility both ways matters because a recycled view may arrive hidden.
        subTitleView.setVisibility("".equals(subTitleView.getText()) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.navigation_list_dropdown_item, parent, false);
        }

        TextView dropDownTextView = (TextView) convertView.findViewById(R.id.navigation_list_dropdown_title);
        // Dropdown rows show the subtitle unformatted and in its own case.
        dropDownTextView.setText(subtitles.get(position));
        return convertView;
    }
}
