/*
 * Lists the history of shortened URLs as cards, with an optional footer row after the last URL.
 * Positions 0 to urls.size()-1 are URL rows. When showFooter is set, position urls.size() is the
 * footer with view type 1, and getItemCount and getItemViewType must agree on this. Tapping a card
 * passes its ShortUrlStats to the listener given to the constructor.
 */
package com.mimeren.urlshortener.ui.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.ShortUrlStats;
import com.mimeren.urlshortener.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, getItemCount adds one row and the last position renders the footer layout.
     */
    public boolean showFooter = true;

    OnUrlClickListener listener;
    /**
     * getItemCount treats a null list as zero URL rows.
     */
    public List<ShortUrlStats> urls;

    public interface OnUrlClickListener {
        void onUrlClick(ShortUrlStats shortUrl);
    }

    public HistoryAdapter(OnUrlClickListener listener){
        this.listener = listener;
        urls = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // view type 1 is the footer
        if (viewType == 1) {
            // Each layout is inflated against the parent for its layout params but not attached;
            // RecyclerView attaches it.
            View itemView = inflater.inflate(R.layout.footer_history, parent, false);
            return new FooterViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.adapter_history, parent, false);
            return new UrlViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind, so only URL rows are filled in.
        if (holder instanceof UrlViewHolder) {
            UrlViewHolder urlHolder= (UrlViewHolder) holder;
            if(urls != null) {
                final ShortUrlStats url = urls.get(position);
                urlHolder.shortUrlView.setText(UrlUtils.stripProtocol(url.getId()));
                // The click count both selects the plural form by its int value and fills the
                // format argument, e.g. 1 picks the singular string and 5 the plural one.
                urlHolder.countView.setText(urlHolder.countView.getContext().getResources().
                        getQuantityString(R.plurals.url_clicks, url.allTime.shortUrlClicks.intValue(), url.allTime.shortUrlClicks));
                urlHolder.longUrlView.setText(url.getLongUrl());
                urlHolder.createdView.setText(url.getCreatedDate(urlHolder.createdView.getContext()));
                // A fresh listener is set on every bind, so a recycled card reports the url it now
                // shows rather than the one it showed before.
                urlHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener, taps do nothing.
                        if (listener != null) {
                            listener.onUrlClick(url);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = urls == null ? 0 : urls.size();
        // For example, three urls with the footer give 4 rows: positions 0 to 2 are urls and 3 is
        // the footer.
        return showFooter ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Other rows take the superclass default type of 0, so onCreateViewHolder builds a URL
        // card for them.
        return showFooter && position == urls.size() ? 1 : super.getItemViewType(position);
    }

    /**
     * Finds the card's views once when the holder is created, so binding does no lookups.
     */
    private final class UrlViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView shortUrlView;
        private TextView countView;
        private TextView longUrlView;
        private TextView createdView;

        UrlViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            shortUrlView = (TextView) itemView.findViewById(R.id.text_view_short_url);
            countView = (TextView) itemView.findViewById(R.id.text_view_count);
            longUrlView = (TextView) itemView.findViewById(R.id.text_view_long_url);
            createdView = (TextView) itemView.findViewById(R.id.text_view_created);
        }
    }

    /**
     * Holds the footer layout as is; there is no data to bind into it.
     */
    private final class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
