/*
 * Shows a card of click counts per period for one short URL and links to a fuller analytics
 * screen. set() stores the item id, rebuilds the table rows from the stats map through
 * AnalyticsDetailAdapter, and reveals the card. The button listener later reads that stored id
 * when it starts AnalyticsActivity. Visibility calls act on the inner CardView, not on this
 * layout.
 */
package com.mimeren.urlshortener.ui.card;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.ShortUrlStats;
import com.mimeren.urlshortener.ui.activity.AnalyticsActivity;
import com.mimeren.urlshortener.ui.adapter.AnalyticsDetailAdapter;

import java.util.Collections;
import java.util.Map;

public class ClicksCard extends LinearLayout {

    private CardView cardLayout;

    private TableLayout tableLayout;

    /**
     * Null until set() runs, so a button press before then sends a null "item_id" extra.
     */
    private String itemId;

    public ClicksCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.card_clicks, this, true);

        cardLayout = (CardView) root.findViewById(R.id.linear_layout_clicks);
        tableLayout = (TableLayout) root.findViewById(R.id.table_layout_clicks);

        final View advancedStatsButton = root.findViewById(R.id.button_advanced_statistics);
        advancedStatsButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                final Intent intent = new Intent(getContext(), AnalyticsActivity.class);
                intent.putExtra("item_id", itemId);
                getContext().startActivity(intent);
            }
        });
    }

    public void set(final ShortUrlStats stats) {
        itemId = stats.getId();
        // Clears rows from any earlier call so that repeated set() calls don't stack tables.
        tableLayout.removeAllViews();

        final Map clicksForTimeMap = Collections.unmodifiableMap(stats.clicksByPeriod);
        final AnalyticsDetailAdapter analyticsDetailAdapter = new AnalyticsDetailAdapter(getContext(),
                clicksForTimeMap);
        for (int i = 0; i < analyticsDetailAdapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view and no parent, then added to the
            // table in adapter order.
            final View newView = analyticsDetailAdapter.getView(i, null, null);
            tableLayout.addView(newView);
        }

        // An empty map leaves the card's visibility as it was; this method never hides the card.
        if (!clicksForTimeMap.isEmpty()) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        cardLayout.setVisibility(visibility);
    }

}
