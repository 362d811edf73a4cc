package com.sylerel.android.aircard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.sylerel.android.air.tools.Settings;
import devices.StandInCard;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInCard card;
    /**
     * Settings.syncBoxHost is static and outlives a test, so its value when the test object is
     * built is kept here for stopCard to restore after aCardOnTheSyncBoxSubnetIsMode4 changes it.
     */
    private final String syncBoxHost = Settings.syncBoxHost;

    @Before
    public void startCard() throws Exception {
        card = new StandInCard(folder.getRoot(), "127.0.0.2");
    }

    @After
    public void stopCard() {
        card.stop();
        Settings.syncBoxHost = syncBoxHost;
    }

    /**
     * Returns the last intent in the shadow application's broadcast list whose action matches,
     * passing a 20000 limit to AppHost.waitUntil. The one-element array lets the lambda hand the
     * intent out, since captured locals must be effectively final. The loop does not break, so
     * with two matches the later one in the list wins.
     */
    static Intent waitForBroadcast() {
        Intent[] found = new Intent[1];
        AppHost.waitUntil(() -> {
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            for (Intent intent : sent) {
                if (intent.getAction().equals("ClientI IP Check Service")) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    @Test
    public void findsTheCardAndEveryTabTakesItsAddress() {
        AppHost.connectWifi();
        TabHostActivity host = AppHost.launch();
        AppHost.startDiscovery();
        Intent found = waitForBroadcast();
        assertEquals("127.0.0.2", found.getStringExtra("AIRCARDIP"));
        assertEquals("127.0.0.1", found.getStringExtra("HOSTIP"));
        assertEquals(2, found.getIntExtra("WIFIMODE", -1));

        // The photos tab lives in PhotosActivityGroup's own activity manager, not the tab host's,
        // so it is fetched from there. The other tabs are fetched from host after switching to
        // them.
        PhotoFoldersActivity albums = (PhotoFoldersActivity) PhotosActivityGroup.instance.getLocalActivityManager()
            .getActivity("PhotoFoldersActivity");
        AppHost.waitUntil(() -> albums.hostAddress.equals("127.0.0.2"), 20000);
        TabHostActivity.tabHost.setCurrentTab(1);
        MusicActivity music = (MusicActivity) host.getLocalActivityManager().getActivity("Music");
        AppHost.waitUntil(() -> music.ipAddress.equals("127.0.0.2"), 20000);
        TabHostActivity.tabHost.setCurrentTab(2);
        MoviesActivity movies = (MoviesActivity) host.getLocalActivityManager().getActivity("Movies");
        AppHost.waitUntil(() -> movies.host.equals("127.0.0.2"), 20000);
        TabHostActivity.tabHost.setCurrentTab(3);
        SettingActivity settings = (SettingActivity) host.getLocalActivityManager().getActivity("Settings");
        AppHost.waitUntil(() -> "127.0.0.2".equals(settings.deviceIp), 20000);
    }

    @Test
    public void aCardOnTheSyncBoxSubnetIsMode4() {
        Settings.syncBoxHost = "127.0.0.1";
        AppHost.connectWifi();
        // Runs the service without launching the app; startCommand with flags 0 and start id 1
        // delivers a single start.
        Robolectric.buildService(ClientIpCheckService.class).create().startCommand(0, 1);
        Intent found = waitForBroadcast();
        assertEquals("127.0.0.2", found.getStringExtra("AIRCARDIP"));
        assertEquals(4, found.getIntExtra("WIFIMODE", -1));
    }

    @Test
    public void wifiOffIsMode0() {
        AppHost.disconnectWifi();
        Robolectric.buildService(ClientIpCheckService.class).create().startCommand(0, 1);
        // With Wi-Fi off a broadcast still comes, carrying mode 0.
        assertEquals(0, waitForBroadcast().getIntExtra("WIFIMODE", -1));
    }
}
