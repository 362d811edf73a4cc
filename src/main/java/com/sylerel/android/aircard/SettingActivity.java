/*
 * Edits and saves the card's network configuration over HTTP. onCreate binds the form and starts a
 * HandlerThread whose handler runs loadConfigTask on every resume, and a three-thread executor
 * runs ConfigFetchTask for startBackgroundTask. downloadConfig fetches the current config text.
 * uploadConfig posts new text built by buildConfigText from the AP form fields and the config
 * strings held in fields, so those must be filled before an upload. Both network methods block and
 * report failure as null or false instead of throwing.
 */
package com.sylerel.android.aircard;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingActivity extends ActionBarActivity {
    /**
     * Rebuilt from the three AP field pairs on every buildConfigText call.
     */
    ArrayList<WifiApEntry> apEntries;
    Spinner channelSpinner;
    ToggleButton securityToggle;
    ToggleButton autoWifiToggle;
    private HandlerThread workerThread;
    Handler uiHandler;
    Handler workerHandler;
    private IpChangeReceiver statusReceiver;
    ScrollView scrollView;
    private Button saveButton;
    private Button hotspotButton;
    EditText wifiPasswordField;
    EditText wifiSsidField;
    EditText ap1SsidField;
    EditText ap1KeyField;
    EditText ap2SsidField;
    EditText ap2KeyField;
    EditText ap3SsidField;
    EditText ap3KeyField;
    /**
     * Runs ConfigFetchTask jobs; at most three run at once, and any others wait in the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Each of these config values is written as it stands by buildConfigText, so an empty string
     * gives an empty value after its key.
     */
    String deviceIp = "";
    String wifiSsid = "";
    String wifiChannel = "";
    String wpa2Switch = "";
    String wpa2Key = "";
    String autoWifiMode = "";
    private TextView versionView = null;
    /**
     * Number of AP entries written. buildConfigText reads apEntries up to this count but builds
     * only three, so any value above 3 throws IndexOutOfBoundsException.
     */
    Integer apCount = Integer.valueOf(3);
    int state = 0;
    /**
     * When this is null, string concatenation writes "null" into the Receiver IP line.
     */
    String receiverIp = null;
    Runnable loadConfigTask = new SettingRefreshRunnable(this);
    Runnable fetchConfigTask = new SettingFetchRunnable(this);

    /**
     * Opens the URL with a 10 s connect timeout and a 15 s read timeout and returns true only for
     * HTTP 200. Any other code, a malformed URL or an I/O error returns false.
     */
    public static Boolean isReachable(String url) {
        try {
            URL parsedUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(10000);
            int responseCode = connection.getResponseCode();

            if (responseCode == 200) {
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                inputStream.close();
                return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Blocking GET of get_config.pl on deviceIp with 5 s timeouts. Android does not allow network
     * access on the main thread, so this must be called from a worker.
     */
    final String downloadConfig() {
        Log.d("SettingActivity", "downloadSettingdownloadSettingdownloadSettingdownloadSettingdownloadSetting");
        String configData = null;

        try {
            String configUrl = "http://" + this.deviceIp + "/cgi-bin/get_config.pl";
            URL url = new URL(configUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
            InputStreamReader reader = new InputStreamReader(inputStream);
            configData = "";

            int ch;
            // Reads one character at a time until end of stream and appends each to configData; an
            // empty body returns "" and not null.
            for (ch = reader.read(); ch != -1; ch = reader.read()) {
                char current = (char) ch;
                configData = configData + current;
            }

            Log.d("SettingActivity", "fileData=" + configData);
            bufferedStream.close();
            inputStream.close();
        } catch (Exception e) {
            // Any failure, including a timeout, returns null, which callers must tell apart from
            // an empty config.
            configData = null;
        }

        return configData;
    }

    /**
     * Posts the buildConfigText output as a multipart upload to post_config.cgi. It returns true
     * only on HTTP 200; a reply with another code or any I/O error gives false.
     */
    final Boolean uploadConfig() {
        try {
            String postUrl = "http://" + this.deviceIp + "/cgi-bin/post_config.cgi";
            URL url = new URL(postUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");

            // Delimiter line of the multipart body: "--" followed by the declared boundary
            String boundary = "-----------------------------41184676334";
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=---------------------------41184676334");

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            // Part layout: opening delimiter, a disposition naming field userfile with a fixed
            // file name, a content type, then a blank line before the payload.
            outputStream.writeBytes(boundary + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"userfile\"; filename=\"0031.jpg\"" + "\r\n");
            outputStream.writeBytes("Content-Type:image/jpeg" + "\r\n");
            outputStream.writeBytes("\r\n");

            String configData = buildConfigText();
            outputStream.writeBytes(configData);
            outputStream.writeBytes("\r\n");
            // The closing delimiter is the boundary line followed by "--", which ends the
            // multipart body.
            outputStream.writeBytes(boundary + "--" + "\r\n");
            outputStream.flush();

            // getResponseCode sends the written body and waits for the reply.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                InputStream responseStream = connection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                int ch;

                // The reply is read to end of stream before the streams and the connection are
                // closed.
                while ((ch = responseStream.read()) != -1) {
                    buffer.append((char) ch);
                }

                outputStream.close();
                responseStream.close();
                connection.disconnect();

                Log.d("SettingActivity", "FINISH UPLOAD");
                return true;
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

        return false;
    }

    /**
     * Returns the versionName from PackageManager, or null if this package cannot be found.
     */
    private String getAppVersion() {
        PackageManager packageManager = this.getPackageManager();

        try {
            return packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void startBackgroundTask() {
        this.executor.submit(new ConfigFetchTask(this));
    }

    /**
     * Builds the config file text section by section. With apCount 3 and AP1 set to Home and pw,
     * AP_ACCOUNT reads 3 and the AP section begins "AP_SSID : Home\nAP_Key : pw\n".
     */
    public String buildConfigText() {
        this.apEntries = new ArrayList();
        this.apEntries.add(new WifiApEntry(this.ap1SsidField.getText().toString(), this.ap1KeyField.getText().toString()));
        this.apEntries.add(new WifiApEntry(this.ap2SsidField.getText().toString(), this.ap2KeyField.getText().toString()));
        this.apEntries.add(new WifiApEntry(this.ap3SsidField.getText().toString(), this.ap3KeyField.getText().toString()));

        String apSection = "";

        for (int i = 0; i < this.apCount.intValue(); ++i) {
            apSection += "AP_SSID : "
                    + this.apEntries.get(i).getSsid()
                    + "\n"
                    + "AP_Key : "
                    + this.apEntries.get(i).getKey()
                    + "\n";
        }

        // The WPA2 key line carries wpa2Key only when wpa2Switch is exactly "on", but the backup
        // line always carries it. The My and Target IP lines both use deviceIp.
        return "Login-enable : \nLogin-name : \nLogin-password : \n"
                + "[LANGUAGE]\n"
                + "English\n"
                + "[AP]\n"
                + "AP_ACCOUNT : "
                + this.apCount
                + "\n"
                + apSection
                + "[FTP]\n"
                + "FTP Path : 192.168.2.1\n"
                + "User Name : root\n"
                + "Password : 5up\n"
                + "[Wi-Fi Setting]\n"
                + "WIFISSID : "
                + this.wifiSsid
                + "\n"
                + "Host WPA2 Key : "
                + ("on".equals(this.wpa2Switch) ? this.wpa2Key : "")
                + "\n"
                + "Host WPA2 Switch : "
                + this.wpa2Switch
                + "\n"
                + "Host WPA2 Key Backup : "
                + this.wpa2Key
                + "\n"
                + "Channel : "
                + this.wifiChannel
                + "\n"
                + "My IP Addr : "
                + this.deviceIp
                + "\n"
                + "Target IP Addr : "
                + this.deviceIp
                + "\n"
                + "Receiver IP Addr : "
                + this.receiverIp
                + "\n"
                + "Auto WiFi Mode : "
                + this.autoWifiMode
                + "\n"
                + "[MISC]\n";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().setTitle("");
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        this.setContentView(R.layout.setting);

        this.scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        this.versionView = (TextView) this.findViewById(R.id.tvCountryCode);

        String version = this.getAppVersion();
        this.versionView.setText("V" + version);

        this.saveButton = (Button) this.findViewById(R.id.btnSave);
        this.hotspotButton = (Button) this.findViewById(R.id.btnHotspotEnable);
        this.wifiPasswordField = (EditText) this.findViewById(R.id.etWiFiPassword);
        this.wifiSsidField = (EditText) this.findViewById(R.id.etWifiSSID);
        this.channelSpinner = (Spinner) this.findViewById(R.id.btnWiFiChannelSpinner);
        this.securityToggle = (ToggleButton) this.findViewById(R.id.btnWifiSecurityToggle);
        this.autoWifiToggle = (ToggleButton) this.findViewById(R.id.btnAutoWifiToggle);
        this.ap1SsidField = (EditText) this.findViewById(R.id.etWifiSSIDAP1);
        this.ap1KeyField = (EditText) this.findViewById(R.id.etKeyAP1);
        this.ap2SsidField = (EditText) this.findViewById(R.id.etWifiSSIDAP2);
        this.ap2KeyField = (EditText) this.findViewById(R.id.etKeyAP2);
        this.ap3SsidField = (EditText) this.findViewById(R.id.etWifiSSIDAP3);
        this.ap3KeyField = (EditText) this.findViewById(R.id.etKeyAP3);

        Looper mainLooper = Looper.myLooper();
        // uiHandler wraps the main looper for results, and workerHandler runs on the Setting
        // HandlerThread for the work onResume posts.
        this.uiHandler = new SettingMessageHandler(this, mainLooper);
        this.workerThread = new HandlerThread("Setting");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());

        this.securityToggle.setOnCheckedChangeListener(new SecurityToggleListener(this));
        this.autoWifiToggle.setOnCheckedChangeListener(new AutoWifiToggleListener(this));
        this.saveButton.setOnClickListener(new SaveSettingsClickListener(this));
        this.hotspotButton.setOnClickListener(new WarningClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back always opens a leave confirmation and is consumed: OK goes to
                // FinishSettingListener and Cancel to SettingNoOpListener.
                new AlertDialog.Builder(this)
                        .setMessage(this.getResources().getText(R.string.str_leave).toString())
                        .setPositiveButton(this.getResources().getText(R.string.str_ok).toString(),
                                new FinishSettingListener(this))
                        .setNegativeButton(this.getResources().getText(R.string.str_cancel).toString(),
                                new SettingNoOpListener(this))
                        .show();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getGroupId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadConfigTask is queued on the worker on every resume, not only the first.
        this.workerHandler.post(this.loadConfigTask);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver for the IP-check broadcast is registered in onStart and unregistered in
        // onStop, so it is active only while the screen is visible.
        this.statusReceiver = new IpChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        // PhotoFoldersActivity listens for the same action string, so both screens receive the
        // same broadcast.
        filter.addAction("ClientI IP Check Service");
        registerReceiver(this.statusReceiver, filter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(this.statusReceiver);
        super.onStop();
    }
}
