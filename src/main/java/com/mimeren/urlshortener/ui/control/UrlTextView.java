package com.mimeren.urlshortener.ui.control;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimeren.urlshortener.R;

/**
 * A <code>TextView</code> showing clipped URL strings.
 */
public class UrlTextView extends AppCompatTextView {
    /**
     * Target URL.
     */
    private String url = null;

    /**
     * @param compat Compat context
     */
    public UrlTextView(final Context compat) {
        super(compat);

        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * @param compat Compat context
     * @param attrs  Attribute set
     */
    public UrlTextView(final Context compat, final AttributeSet attrs) {
        super(compat, attrs);

        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * @param compat   Compat context
     * @param attrs    Attributes set
     * @param defStyle Default style
     */
    public UrlTextView(final Context compat, final AttributeSet attrs, final int defStyle) {
        super(compat, attrs, defStyle);

        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the number of characters in a string that will fit on a view.
     *
     * @param s String to be checked
     * @param w Width in pixels of the view
     * @param e String to be concatenated at the end of the clipped string
     */
    private int fitLength(final String s, final int w, final String e) {
        int pos = 0;

        // If the whole string fits it is returned whole and e is not added.
        if (getPaint().measureText(s) < w) {
            pos = s.length();
        } else {
            do {
                pos++;
            } while (getPaint().measureText(s.substring(0, pos) + e) < w);

            // The loop stops at the first prefix that, with e appended, reaches w, so one step
            // back is the longest one that fits. It stops at the full length at the latest,
            // because the whole string already reaches w. The result is 0 if even one character
            // plus e does not fit.
            pos--;
        }

        return pos;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
                            final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!TextUtils.isEmpty(url)) {
            // View width minus the padding
            final float padding = getContext().getResources().getDimension(
                    R.dimen.text_block_side_padding);
            final int w = getWidth() - (int) (padding * 2);

            // Clip the full url, not the clipped text already shown
            String f = null;
            final String c = url;

            // The text is split over two lines of width w. The first part is joined by a space,
            // and the rest is clipped with "..." when it still overflows.
            final int f1p = fitLength(c, w, " ");

            if (f1p < c.length()) {
                // Get both string components
                final String f1 = c.substring(0, f1p);
                final String t1 = c.substring(f1p);
                final int f2p = fitLength(t1, w, "...");

                String f2 = t1.substring(0, f2p);

                if (f2p < t1.length()) {
                    f2 += "...";
                }

                // Put the clipped text back in the text view
                f = String.format("%s %s", f1, f2);
            } else {
                f = c;
            }

            // Only the visible text is clipped; the link target is the full url captured in
            // setText. The super call keeps url and requests no further layout.
            super.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>",
                    TextUtils.htmlEncode(url), TextUtils.htmlEncode(f))), TextView.BufferType.NORMAL);
        }
    }

    @Override
    public void setText(final CharSequence c, final TextView.BufferType b) {
        // Each text set from outside is the new url; onLayout sets its clipped HTML through super.
        url = c != null ? c.toString() : null;

        super.setText(c, b);

        // Forces onLayout to run again, so the new text gets clipped.
        requestLayout();
    }
}
