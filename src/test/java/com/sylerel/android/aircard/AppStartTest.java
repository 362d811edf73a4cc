/*
 * Robolectric tests of start-up. The splash hands over to a four-tab host whose selected tab is
 * recoloured, back on the splash starts nothing, and the tab host holds a Wi-Fi lock for its
 * lifetime. The tests drive the app through AppHost and read colours, titles and private fields
 * directly from views and activities.
 */
package com.sylerel.android.aircard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.widget.TabWidget;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Assumes each tab's background is a ColorDrawable; any other drawable makes the cast throw.
     */
    private static int background(TabWidget tabs, int index) {
        return ((ColorDrawable) tabs.getChildAt(index).getBackground()).getColor();
    }

    private static int titleColor(TabWidget tabs, int index) {
        // Reads the title's current colour, the one drawn for the tab's present state.
        return ((TextView) tabs.getChildAt(index).findViewById(R.id.title)).getCurrentTextColor();
    }

    @Test
    public void splashHandsOverToFourTabsAndTabsRecolourWhenSwitched() {
        // Wi-Fi is faked as connected before launch, so start-up sees a network.
        AppHost.connectWifi();
        TabHostActivity host = AppHost.launch();
        TabWidget tabs = TabHostActivity.tabHost.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Photos", "Music", "Movies", "Settings"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // The Photos tab holds an activity group that itself embeds the folder list, so two levels
        // of LocalActivityManager are checked.
        assertTrue(host.getLocalActivityManager().getActivity("Photos") instanceof PhotosActivityGroup);
        assertTrue(PhotosActivityGroup.instance.getLocalActivityManager().getActivity("PhotoFoldersActivity")
            instanceof PhotoFoldersActivity);

        // Colours are read through the host's resources, so the test compares against what the app
        // loads rather than against literal values.
        int white = host.getResources().getColor(R.drawable.white);
        int blue = host.getResources().getColor(R.drawable.blue);
        int tabColour = host.getResources().getColor(R.drawable.tabs_color);
        int tabText = host.getResources().getColor(R.drawable.tab_text_color);
        // At start tab 0 is selected and shown white, while an unselected tab uses tabs_color.
        assertEquals(white, background(tabs, 0));
        assertEquals(tabColour, background(tabs, 2));

        // Switching to tab 2 must start its activity and swap the colours. The new tab turns white
        // with a blue title, and the old tab goes back to tabs_color with tab_text_color.
        TabHostActivity.tabHost.setCurrentTab(2);
        assertTrue(host.getLocalActivityManager().getActivity("Movies") instanceof MoviesActivity);
        assertEquals(white, background(tabs, 2));
        assertEquals(blue, titleColor(tabs, 2));
        assertEquals(tabColour, background(tabs, 0));
        assertEquals(tabText, titleColor(tabs, 0));
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // pressBack comes from MusicMoviesTest.
        MusicMoviesTest.pressBack(splash);
        assertTrue(splash.isFinishing());
        // Running the looper for 2.5 seconds lets any hand-over the splash had posted fall due, so
        // a hand-over that still ran would show up as a started activity.
        AppHost.runFor(2500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theTabsHoldTheWifiLockUntilTheyAreDestroyed() {
        // The tab host is built directly, without the splash, so only the flag change is needed
        // first.
        AppHost.allowEmbeddedActivities();
        ActivityController<TabHostActivity> tabs = Robolectric.buildActivity(TabHostActivity.class).setup();
        // The lock is read from a private field by reflection, so renaming wifiLock breaks this
        // test.
        WifiManager.WifiLock lock = ReflectionHelpers.getField(tabs.get(), "wifiLock");
        assertTrue(lock.isHeld());
        // destroy runs onDestroy, after which the same lock object must be released.
        tabs.destroy();
        assertFalse(lock.isHeld());
    }
}
