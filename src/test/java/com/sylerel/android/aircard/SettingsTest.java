/*
 * Opens the settings tab of TabHostActivity against a StandInCard whose config text the tests set
 * and read. They check how that text fills the form, and what saving, key checks, the hotspot
 * switch and the back key write or show. settingsShown and reload both wait for state 5 before
 * reading any field, and each test inspects the latest AlertDialog for the app's reply.
 */
package com.sylerel.android.aircard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import devices.StandInCard;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Config text as the card serves it: WPA2 on with a key, auto Wi-Fi off and two APs listed
     * under AP_ACCOUNT 2.
     */
    static final String TWO_APS = "WIFISSID : MyCard\nChannel : 11\nHost WPA2 Switch : on\n"
        + "Host WPA2 Key Backup : secretkey1\nAuto WiFi Mode : Disable\nAP_ACCOUNT : 2\n"
        + "AP_SSID : home\nAP_Key : homekey1\nAP_SSID : office\nAP_Key : officekey\n[FTP]\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInCard card;
    private TabHostActivity host;

    @Before
    public void startCard() throws Exception {
        // The card serves the temporary folder, and config is set before any test loads the form.
        card = new StandInCard(folder.getRoot(), "127.0.0.2");
        card.config = TWO_APS;
    }

    @After
    public void stopCard() {
        card.stop();
    }

    private SettingActivity settingsShown() {
        AppHost.connectWifi();
        host = AppHost.launch();
        AppHost.startDiscovery();
        // Tab 3 is the Settings tab, and its activity is fetched by the id "Settings".
        TabHostActivity.tabHost.setCurrentTab(3);
        SettingActivity settings = (SettingActivity) host.getLocalActivityManager().getActivity("Settings");
        AppHost.waitUntil(() -> settings.state == 5, 30000);
        return settings;
    }

    /** Leaves the tab and comes back, which loads the card's settings again. */
    private void reload(SettingActivity settings) {
        TabHostActivity.tabHost.setCurrentTab(0);
        // Resetting state to 0 before coming back means the wait needs a fresh load, rather than
        // passing on the 5 from the last one.
        settings.state = 0;
        TabHostActivity.tabHost.setCurrentTab(3);
        AppHost.waitUntil(() -> settings.state == 5, 30000);
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    private void save(SettingActivity settings) {
        ((Button) settings.findViewById(R.id.btnSave)).performClick();
    }

    private static String latestMessage() {
        // Reads the message of the newest dialog, so each check must follow the action that opened
        // it.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theCardsSettingsFillTheFormWithTheVersionLabel() {
        SettingActivity settings = settingsShown();
        assertEquals("V1.0", text((android.widget.TextView) settings.findViewById(R.id.tvCountryCode)));
        assertEquals("MyCard", text(settings.wifiSsidField));
        assertTrue(settings.securityToggle.isChecked());
        assertTrue(settings.wifiPasswordField.isEnabled());
        assertEquals("secretkey1", text(settings.wifiPasswordField));
        // The channel spinner offers 13 channels, and the config's "Channel : 11" selects the
        // entry that reads 11.
        assertEquals(13, settings.channelSpinner.getCount());
        assertEquals("11", settings.channelSpinner.getSelectedItem().toString());
        assertFalse(settings.autoWifiToggle.isChecked());
        assertEquals("home", text(settings.ap1SsidField));
        assertEquals("homekey1", text(settings.ap1KeyField));
        assertEquals("officekey", text(settings.ap2KeyField));
        // With only two APs listed, the third AP's fields stay empty.
        assertEquals("", text(settings.ap3SsidField));

        // Three APs, no WPA2 lines: security off with no key.
        card.config = "WIFISSID : Other\nChannel : 1\nAuto WiFi Mode : Enable\nAP_ACCOUNT : 3\nAP_SSID : a\nAP_Key : 1\n"
            + "AP_SSID : b\nAP_Key : 2\nAP_SSID : c\nAP_Key : 3\n[FTP]\n";
        reload(settings);
        assertFalse(settings.securityToggle.isChecked());
        assertFalse(settings.wifiPasswordField.isEnabled());
        // With no WPA2 lines in the config, the security toggle is off, the key field is disabled
        // and its text is cleared.
        assertEquals("", text(settings.wifiPasswordField));
        assertTrue(settings.autoWifiToggle.isChecked());
        assertEquals("1", settings.channelSpinner.getSelectedItem().toString());
        assertEquals("c", text(settings.ap3SsidField));
        assertEquals("3", text(settings.ap3KeyField));

        // No APs: every AP field is blanked.
        card.config = "WIFISSID : Other\nChannel : 1\nAuto WiFi Mode : Enable\nAP_ACCOUNT : 0\n[FTP]\n";
        reload(settings);
        assertEquals("", text(settings.ap1SsidField));
        assertEquals("", text(settings.ap3KeyField));
    }

    @Test
    public void editsAreSavedToTheCardAndServedBack() {
        SettingActivity settings = settingsShown();
        settings.wifiSsidField.setText("Renamed");
        // Position 2 holds "3", which is the value saved below as "Channel : 3".
        settings.channelSpinner.setSelection(2);
        // Lets the spinner's selection callback, posted to the looper, run before saving.
        AppHost.runFor(200);
        settings.autoWifiToggle.setChecked(true);
        settings.ap1SsidField.setText("cafe");
        settings.wifiPasswordField.setText("newsecret");
        save(settings);
        assertEquals("Saved successfully", latestMessage());
        assertTrue(card.config.contains("WIFISSID : Renamed\n"));
        assertTrue(card.config.contains("Channel : 3\n"));
        // With security on, the new key is written under Host WPA2 Key Backup.
        assertTrue(card.config.contains("Host WPA2 Switch : on\nHost WPA2 Key Backup : newsecret\n"));
        assertTrue(card.config.contains("Auto WiFi Mode : Enable\n"));
        // AP_ACCOUNT stays 2. The first AP gets the new SSID but keeps its old key, and the second
        // AP is untouched.
        assertTrue(card.config.contains("AP_ACCOUNT : 2\nAP_SSID : cafe\nAP_Key : homekey1\nAP_SSID : office\n"));

        settings.securityToggle.setChecked(false);
        save(settings);
        // Turning security off writes both WPA2 lines with empty values.
        assertTrue(card.config.contains("Host WPA2 Key : \nHost WPA2 Switch : \n"));

        // Reloading shows that the saved text is what fills the form next time.
        reload(settings);
        assertEquals("Renamed", text(settings.wifiSsidField));
        assertEquals("3", settings.channelSpinner.getSelectedItem().toString());
        assertFalse(settings.securityToggle.isChecked());
        assertEquals("cafe", text(settings.ap1SsidField));
    }

    @Test
    public void aKeyOutside8To63CharactersIsRefusedAndAFailedPostSaysSo() {
        SettingActivity settings = settingsShown();
        String saved = card.config;
        settings.wifiPasswordField.setText("short");
        save(settings);
        // A 5 character key is refused before anything is posted.
        assertEquals("The key must be 8 to 63 characters long", latestMessage());
        settings.wifiPasswordField.setText("k".repeat(64));
        save(settings);
        assertEquals("The key must be 8 to 63 characters long", latestMessage());
        // Neither refused key changed the card's config.
        assertEquals(saved, card.config);

        // 63 characters passes the length check, so with the card stopped the save reaches the
        // post and fails there.
        settings.wifiPasswordField.setText("k".repeat(63));
        card.stop();
        save(settings);
        assertEquals("Failed", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void theHotspotSwitchWarnsThenPutsTheCardInClientModeAndCloses() {
        SettingActivity settings = settingsShown();
        Button hotspot = (Button) settings.findViewById(R.id.btnHotspotEnable);
        hotspot.performClick();
        assertEquals("The Wi-Fi connection will be lost", latestMessage());
        PhotosTransferTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Negative cancels the warning without changing the card's mode.
        assertFalse(card.clientMode);

        hotspot.performClick();
        PhotosTransferTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(card.clientMode);
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please reconnect and restart the app", latestMessage());
        // The activity stays open until the restart dialog is confirmed.
        assertFalse(settings.isFinishing());
        PhotosTransferTest.press(restart, DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backAsksAndOnlyOkLeaves() {
        SettingActivity settings = settingsShown();
        // Back only opens a question, and the activity finishes only after the positive button.
        MusicMoviesTest.pressBack(settings);
        assertFalse(settings.isFinishing());
        assertEquals("Leave the app?", latestMessage());
        PhotosTransferTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
    }
}
