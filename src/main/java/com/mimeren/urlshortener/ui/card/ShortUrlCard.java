/*
 * Displays one short URL with its long URL, creation date and copy and share actions, or a
 * disabled notice when the status isn't OK. Both set(ShortUrl) and showUrls feed bindUrls, which
 * stores the two URLs in fields that the copy and share listeners and the getters read. Visibility
 * calls go to the inner layout, and the card is revealed only once a non-empty short URL is bound.
 */
package com.mimeren.urlshortener.ui.card;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.ShortUrl;
import com.mimeren.urlshortener.ui.control.UrlTextView;
import com.mimeren.urlshortener.util.ClipboardUtils;
import com.mimeren.urlshortener.util.ShareUtils;

public class ShortUrlCard extends LinearLayout {

    private TextView copyButton;

    private TextView createdView;

    private TextView disabledView;

    private TextView disabledDescView;

    private TextView shareButton;

    private TextView shortUrlView;

    private UrlTextView longUrlView;

    private String shortUrl;

    private String longUrl;

    private View layout;

    public ShortUrlCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.card_short_url, this, true);

        shortUrlView = (TextView) root.findViewById(R.id.text_view_short_url);
        longUrlView = (UrlTextView) root.findViewById(R.id.text_view_long_url);
        createdView = (TextView) root.findViewById(R.id.text_view_created);
        disabledView = (TextView) root.findViewById(R.id.text_view_disabled);

        disabledDescView = (TextView) root.findViewById(R.id.text_view_disabled_description);

        copyButton = (TextView) root.findViewById(R.id.button_copy_short_url);
        shareButton = (TextView) root.findViewById(R.id.button_share_short_url);
        layout = root.findViewById(R.id.layout_short_url);
    }

    /**
     * An empty or "OK" status takes the active branch. For example, showUrls passes "" for both
     * created and status, so the actions show and the creation line is left as it was. Any other
     * status hides copy and share and shows the two disabled views, without touching the long URL
     * or created views.
     */
    private void bindUrls(final String shortUrl, final String longUrl, final String created, final String status) {
        this.shortUrl = shortUrl;
        this.longUrl = longUrl;
        shortUrlView.setText(this.shortUrl);

        if (TextUtils.isEmpty(status) || status.equals("OK")) {
            longUrlView.setText(this.longUrl);
            longUrlView.setVisibility(VISIBLE);
            copyButton.setVisibility(VISIBLE);
            shareButton.setVisibility(VISIBLE);
            disabledView.setVisibility(GONE);
            disabledDescView.setVisibility(GONE);
            copyButton.setOnClickListener(copyListener);
            shareButton.setOnClickListener(shareListener);
            // An empty date leaves the text and visibility of createdView untouched.
            if (!TextUtils.isEmpty(created)) {
                createdView.setText(created);
                createdView.setVisibility(VISIBLE);
            }
        } else {
            copyButton.setVisibility(GONE);
            shareButton.setVisibility(GONE);
            disabledView.setVisibility(VISIBLE);
            disabledDescView.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(this.shortUrl)) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Field initializers run before the constructor body, so both listeners exist by the time
     * bindUrls attaches them.
     */
    private final OnClickListener copyListener = new OnClickListener() {
        @Override
        public final void onClick(final View v) {
            ClipboardUtils.setClipboardText(getContext(), shortUrl);
            // The snackbar anchors to the parent view, so the card must have a parent when copy is
            // tapped. The message inserts shortUrl into the copied_to_clipboard format.
            Snackbar.make((View) getParent(),
                    String.format(getContext().getString(R.string.copied_to_clipboard), shortUrl), Snackbar.LENGTH_SHORT).show();

        }
    };

    private final OnClickListener shareListener = new OnClickListener() {
        @Override
        public final void onClick(final View v) {
            // Reads the field at click time, so it always shares the most recently bound short
            // URL.
            ShareUtils.shareUrl(getContext(), shortUrl, null);
        }
    };

    public final void showUrls(final String shortUrl, final String longUrl) {
        bindUrls(shortUrl, longUrl, "", "");
    }

    public String getLongUrl() {
        return longUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    /**
     * A null URL is ignored, leaving the card as it was.
     */
    public void set(final ShortUrl url) {
        if (url != null) {
            bindUrls(url.getId(), url.getLongUrl(), url.getCreatedDate(getContext()), url.getStatus());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        layout.setVisibility(visibility);
    }

}
