package com.sylerel.android.aircard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TabWidget;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static int background(TabWidget tabs, int index) {
        return ((ColorDrawable) tabs.getChildAt(index).getBackground()).getColor();
    }

    private static int titleColor(TabWidget tabs, int index) {
        return ((TextView) tabs.getChildAt(index).findViewById(R.id.title)).getCurrentTextColor();
    }

    @Test
    public void splashHandsOverToFourTabsAndTabsRecolourWhenSwitched() {
        AppHost.connectWifi();
        TabHostActivity host = AppHost.launch();
        TabWidget tabs = TabHostActivity.tabHost.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Photos", "Music", "Movies", "Settings"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertTrue(host.getLocalActivityManager().getActivity("Photos") instanceof PhotosActivityGroup);
        assertTrue(PhotosActivityGroup.instance.getLocalActivityManager().getActivity("PhotoFoldersActivity")
            instanceof PhotoFoldersActivity);

        int white = host.getResources().getColor(R.drawable.white);
        int blue = host.getResources().getColor(R.drawable.blue);
        int tabColour = host.getResources().getColor(R.drawable.tabs_color);
        int tabText = host.getResources().getColor(R.drawable.tab_text_color);
        assertEquals(white, background(tabs, 0));
        assertEquals(tabColour, background(tabs, 2));

        TabHostActivity.tabHost.setCurrentTab(2);
        assertTrue(host.getLocalActivityManager().getActivity("Movies") instanceof MoviesActivity);
        assertEquals(white, background(tabs, 2));
        assertEquals(blue, titleColor(tabs, 2));
        assertEquals(tabColour, background(tabs, 0));
        assertEquals(tabText, titleColor(tabs, 0));
    }
}
