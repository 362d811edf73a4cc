package com.sylerel.android.aircard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import devices.StandInCard;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in card on a folder (-Dcard=DIR), then the app from
 * its launcher activity under Robolectric, and prints each tab's screen as it is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    static void print(String title, View view) {
        StringBuilder text = new StringBuilder();
        describe(view, text);
        System.out.println("== " + title + "\n" + text);
    }

    private static void describe(View view, StringBuilder text) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An adapter view prints its adapter's items instead of its child views, so rows not on
        // screen are listed too. A FileProperties item shows its name; any other item shows its
        // toString. This test must come before the ViewGroup test, because every AdapterView is
        // also a ViewGroup.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                text.append("  [").append(item instanceof FileProperties ? ((FileProperties) item).getName() : item).append("]\n");
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void run() throws Exception {
        // Without -Dcard, the current directory is served.
        File folder = new File(System.getProperty("card", "."));
        StandInCard card = new StandInCard(folder, "127.0.0.2");
        System.out.println("Stand-in card serving " + card.root + " at 127.0.0.2");
        try {
            AppHost.connectWifi();
            TabHostActivity host = AppHost.launch();
            // Discovery runs only after launch, because it reads the service start that the tab
            // host recorded.
            AppHost.startDiscovery();
            AppHost.runFor(8000);
            // Tab tags in tab order: index i selects the tab and tags[i] finds its activity in the
            // local activity manager.
            String[] tags = {"Photos", "Music", "Movies", "Settings"};
            for (int i = 0; i < tags.length; i++) {
                TabHostActivity.tabHost.setCurrentTab(i);
                AppHost.runFor(6000);
                // The dump starts from the decor view so that the whole window is covered, not
                // only the content area.
                print(tags[i] + " tab", host.getLocalActivityManager().getActivity(tags[i]).getWindow().getDecorView());
            }
        } finally {
            // Stops the card even when a step throws, so it does not outlive the run.
            card.stop();
        }
    }
}
