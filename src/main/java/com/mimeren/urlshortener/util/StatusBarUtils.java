/*
 * Colours the status bar to match the action bar, or action mode when that is on. This happens
 * only when the system's config_enableTranslucentDecor resource exists and is true. On Lollipop
 * and later the window's status bar colour is set. Before Lollipop a status_bar_placeholder view
 * in the decor view is coloured, if the layout has one.
 */
package com.mimeren.urlshortener.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.mimeren.urlshortener.R;

public final class StatusBarUtils {

    public static void tintStatusBar(Activity activity, boolean actionModeOn) {
        boolean translucentStatusBar = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getIdentifier returns 0 when the resource does not exist, so the flag stays false
            // and nothing is tinted.
            @SuppressLint("InlinedApi") int id = activity.getResources().getIdentifier("config_enableTranslucentDecor", "bool", "android");
            if (id > 0)
                translucentStatusBar = activity.getResources().getBoolean(id);
        }

        if(translucentStatusBar) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color = actionModeOn
                        ? R.color.status_bar_action_mode_background
                        : R.color.status_bar_layer;
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(color));
            } else {
                ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
                View statusBarPlaceholder = contentView.findViewById(R.id.status_bar_placeholder);
                // Layouts without the placeholder are left untouched.
                if (statusBarPlaceholder != null) {
                    int color = actionModeOn
                            ? R.color.action_bar_action_mode_background
                            : R.color.action_bar_background;
                    statusBarPlaceholder.setBackgroundColor(activity.getResources().getColor(color));
                }
            }
        }
    }
}
