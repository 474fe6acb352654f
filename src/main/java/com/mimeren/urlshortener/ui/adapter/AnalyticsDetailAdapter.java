/*
 * Shows a map of names to counts as list rows, one row per entry with the name on the left and its
 * count beside it. The constructor copies the map's entries into a list in the map's iteration
 * order, and getItem and getView index that list by row position.
 */
package com.mimeren.urlshortener.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimeren.urlshortener.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AnalyticsDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Map.Entry<String, Long>> entries;

    public AnalyticsDetailAdapter(Context context, Map<String, Long> map) {
        this.inflater = LayoutInflater.from(context);
        // The rows come from this list, not from the map, so keys added to the map later do not
        // add rows.
        this.entries = new LinkedList<>(map.entrySet());
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The row is inflated with no parent, which is why the lint warning is suppressed. A
            // recycled view is reused and only its two texts are reset below.
            convertView = inflater.inflate(R.layout.adapter_analytics_detail, null);
        }

        TextView baseView = (TextView) convertView.findViewById(R.id.text_view_analytics_base_name);
        baseView.setText(entries.get(position).getKey());

        TextView countView = (TextView) convertView.findViewById(R.id.text_view_analytics_base_count);
        // "%d" in the default locale prints the count with no grouping separators, e.g. 1234 shows
        // as 1234.
        countView.setText(String.format(Locale.getDefault(), "%d", entries.get(position).getValue()));

        return convertView;
    }
}
