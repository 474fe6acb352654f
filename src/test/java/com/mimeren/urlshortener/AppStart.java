/*
 * Launches MainActivity as the launcher would and prints the API base URL, the title, both menus'
 * item titles and the text views on screen, making no checks beyond those start makes.
 */
package com.mimeren.urlshortener;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimeren.urlshortener.ui.activity.MainActivity;

import org.junit.Test;

/**
 * Starts the app as the launcher does, against the stand-in API server, and prints what the screen
 * shows. Run it with: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void launch() {
        MainActivity activity = start();
        System.out.println("API at " + server.baseUrl());
        System.out.println("Started " + activity.getClass().getName() + ": " + activity.getTitle());
        print("Options menu:", ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu());
        print("Bottom navigation:", ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu());
        System.out.println("Screen:");
        print(activity.findViewById(R.id.container), "  ");
    }

    private static void print(String title, Menu menu) {
        System.out.println(title);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle());
        }
    }

    /**
     * Walks the view tree depth first, printing each visible TextView with its text and hint. An
     * invisible view is skipped with all its children, and the indent is passed on unchanged, so
     * every line gets the same two spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText() + " " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
