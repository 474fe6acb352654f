/*
 * Wraps a text field and a button for entering a URL. The text is read with get() and written with
 * set(). Pressing Done or Enter in the field acts like tapping the button, whose listener the
 * caller supplies through setOnClickListener.
 */
package com.mimeren.urlshortener.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeren.urlshortener.R;

public class InsertUrlCard extends LinearLayout {

    private TextView buttonView;

    private EditText editText;

    public InsertUrlCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.card_insert_url, this, true);

        buttonView = (TextView) root.findViewById(R.id.button_insert_url);
        editText = (EditText) root.findViewById(R.id.edit_text_insert_url);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
                // Done, IME_NULL and any event carrying the Enter key code all route to the
                // button, so keyboard submission and tapping share one listener.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    buttonView.performClick();
                }

                // Returning false leaves the event unconsumed, so the system's default handling
                // for the action still runs.
                return false;
            }
        });
    }

    public String get() {
        return editText.getText().toString();
    }

    public void set(final String longUrl) {
        editText.setText(longUrl);
    }

    public void setButtonString(final int id) {
        buttonView.setText(id);
    }

    public void setHintString(final int id) {
        editText.setHint(id);
    }

    /**
     * Routes the listener to the button only, so taps elsewhere on the card don't trigger it.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }

}
