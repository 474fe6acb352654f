/*
 * Contract for views that can show an error with an optional action, and hide it.
 */
package com.mimeren.urlshortener.ui.view;

import android.view.View;

public interface ErrorView {

    void showError(final String message, final String actionLabel, final View.OnClickListener listener);

    void hide();

}
