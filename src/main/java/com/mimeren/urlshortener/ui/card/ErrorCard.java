/*
 * Inflates an error card with a message and an optional action button, and shows it on demand
 * through showError.
 */
package com.mimeren.urlshortener.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeren.urlshortener.R;

public class ErrorCard extends LinearLayout {

    private Button actionButton;

    private TextView messageView;

    public ErrorCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.card_error, this, true);

        messageView = (TextView) root.findViewById(R.id.text_view_card_error);
        actionButton = (Button) root.findViewById(R.id.button_card_error);
    }

    /**
     * Sets the text, then shows the whole card, which stays visible afterward because nothing in
     * this class hides it.
     */
    public final void showError(final String message, final String action, final OnClickListener listener) {
        messageView.setText(message);
        // With an empty action, the button is hidden.
        actionButton.setVisibility(TextUtils.isEmpty(action) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(action)) {
            // Two spaces pad each side of the label, so "Retry" becomes "  Retry  ". A listener is
            // attached only when there is a label, so an empty action keeps whatever listener the
            // hidden button already had.
            actionButton.setText("  " + action + "  ");
            actionButton.setOnClickListener(listener);
        }

        setVisibility(View.VISIBLE);
    }

}
