package com.mimeren.urlshortener;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, against the stand-in API server, and prints what the screen
 * shows. Run it with: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        AppCompatActivity activity = Robolectric.buildActivity(
                (Class<AppCompatActivity>) Class.forName(info.name), launcher).setup().get();
        System.out.println("API at " + server.baseUrl());
        System.out.println("Started " + info.name + ": " + activity.getTitle());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        print("Options menu:", toolbar.getMenu());
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        print("Bottom navigation:", navigation.getMenu());
        System.out.println("Screen:");
        print(activity.findViewById(R.id.container), "  ");
    }

    private static void print(String title, Menu menu) {
        System.out.println(title);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle());
        }
    }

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
