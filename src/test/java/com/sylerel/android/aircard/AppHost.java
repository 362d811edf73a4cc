/*
 * Helpers that supply the device and system around the app under Robolectric. They fake the Wi-Fi
 * state and clear a feature flag so that embedded activities can start. They also turn the intents
 * the app fires into built activities and services. Robolectric only records these starts, so each
 * launch step reads the next recorded intent and builds its target itself. waitUntil drives
 * everything: it runs the main looper and sleeps in short steps until a condition holds, or fails
 * the test when the timeout passes.
 */
package com.sylerel.android.aircard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The host's part of running the app under Robolectric (see the README). */
final class AppHost {
    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private AppHost() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets LocalActivityManager start the tabs' and the photo group's activities on SDK 35. */
    static void allowEmbeddedActivities() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // The fake starts from its defaults with only this one flag set to false. The static
        // FEATURE_FLAGS field is replaced by reflection, so the change stays until something
        // replaces it again.
        org.robolectric.util.ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** Wi-Fi on and connected, with the phone at 127.0.0.1, so the card scan stays on loopback. */
    static void connectWifi() {
        WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected TYPE_WIFI NetworkInfo; the arguments are detailed state, type,
        // subtype 0, available true, and state.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Wi-Fi off: nothing connected, no address. */
    static void disconnectWifi() {
        WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same network type, now disconnected and unavailable; the WifiInfo that connectWifi set
        // is left as it was.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
    }

    /** Starts the launcher activity and, once the splash hands over, the tab host it starts. */
    static TabHostActivity launch() {
        // Must run before any activity is built, because the tab host starts embedded activities
        // during its setup.
        allowEmbeddedActivities();
        Robolectric.buildActivity(StartUpActivity.class).setup();
        // The splash's start request may arrive through a later looper message, so this drives the
        // looper until the request appears.
        Intent next = waitForStartedActivity();
        // Building from the captured intent gives the tab host whatever extras the splash put on
        // it.
        return (TabHostActivity) Robolectric.buildActivity(TabHostActivity.class, next).setup().get();
    }

    /** Runs the IP-check service that TabHostActivity asked for, as the system would. */
    static ClientIpCheckService startDiscovery() {
        // Takes the oldest recorded service start and removes it, so a second call sees the next
        // one.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Calls create and then onStartCommand with flags 0 and start id 1, the order the system
        // uses for a first start.
        return Robolectric.buildService(ClientIpCheckService.class, started).create().startCommand(0, 1).get();
    }

    static Intent waitForStartedActivity() {
        Intent[] next = new Intent[1];
        // The lambda keeps the fetched intent in a one-slot array, because a captured local must
        // be effectively final. Fetching also removes the intent from Robolectric's queue, so it
        // has to be kept on the first hit.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /** Builds the activity the app last asked to start, as the system would. */
    static <T extends Activity> T startNext(Class<T> type) {
        return Robolectric.buildActivity(type, waitForStartedActivity()).setup().get();
    }

    /** Writes a small photo of one colour, as a camera would put it on the card. */
    static File photo(File parent, String name, int rgb) throws IOException {
        parent.mkdirs();
        File file = new File(parent, name);
        // Fills every pixel of a fixed 640 by 480 image one at a time; the RGB type drops any
        // alpha byte in rgb.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 480; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        // Names ending in .png are written as PNG; every other name is written as JPEG, whatever
        // its extension.
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /** Runs the main looper, with its delayed posts, for the given time. */
    static void runFor(long millis) {
        // Counts wall-clock time, not looper time. For example, runFor(8000) drives the looper for
        // about 8 seconds and allows 9 seconds before failing.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /** Runs the main looper, with its delayed posts, until the condition holds. */
    static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before the looper runs, so a condition that is already true
        // returns at once without running it.
        while (!condition.getAsBoolean()) {
            // The timeout is checked only between rounds, so a wait can overrun by one round of
            // looper work and sleep.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling the main looper for 100 ms moves the paused clock forward so delayed posts
            // fall due; the idle call that follows runs whatever is now ready.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short real sleep gives other threads time to post to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
