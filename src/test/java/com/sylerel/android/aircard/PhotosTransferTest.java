package com.sylerel.android.aircard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import com.sylerel.android.air.tools.Settings;
import devices.StandInCard;
import devices.StandInSyncBox;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotosTransferTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInCard card;
    private File sd;
    /**
     * Settings.syncBoxHost is static and outlives a test, so its starting value is kept here and
     * stopCard puts it back after the sync tests point it at 127.0.0.1.
     */
    private final String syncBoxHost = Settings.syncBoxHost;

    @Before
    public void startCard() throws Exception {
        sd = folder.newFolder("sd");
        // The card's album holds two photos, while notes.txt sits at the root. The sync test
        // counts on that text file to show that files other than photos are copied too.
        AppHost.photo(new File(sd, "DCIM"), "a.jpg", 0xff0000);
        AppHost.photo(new File(sd, "DCIM"), "b.jpg", 0x00ff00);
        Files.writeString(new File(sd, "notes.txt").toPath(), "card notes");
        card = new StandInCard(sd, "127.0.0.2");
    }

    @After
    public void stopCard() {
        card.stop();
        // Restoring the host here, not in each test, still runs when a sync test fails partway.
        Settings.syncBoxHost = syncBoxHost;
    }

    private static PhotosActivity openFirstAlbum() {
        PhotosActivity photos = PhotosBrowseTest.openAlbum(PhotosBrowseTest.albumsShown(), 0);
        // Makes PhotosActivityGroup.instance the activity's parent, so the activity runs with the
        // same parent it has inside the group.
        shadowOf(photos).setParent(PhotosActivityGroup.instance);
        return photos;
    }

    private static RoboMenuItem item(int group, int id) {
        RoboMenuItem item = new RoboMenuItem(id);
        item.setGroupId(group);
        return item;
    }

    /**
     * Builds the row's view with no view to recycle and clicks its checkbox. This is the same
     * listener a tap reaches, so the adapter records the check.
     */
    static void check(android.widget.Adapter adapter, int position) {
        ((CheckBox) adapter.getView(position, null, null).findViewById(R.id.checkBox)).performClick();
    }

    /**
     * Returns the index of the first row whose text equals name. FileProperties rows are compared
     * by getName and other rows by String.valueOf, so folder entries and the "back" row are found
     * the same way.
     */
    static int row(AlertDialog dialog, String name) {
        ListAdapter adapter = dialog.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String text = item instanceof FileProperties ? ((FileProperties) item).getName() : String.valueOf(item);
            if (text.equals(name)) {
                return i;
            }
        }
        // Throwing AssertionError makes a missing row fail the test with its name, rather than
        // giving -1 to clickOnItem.
        throw new AssertionError("no row " + name);
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without this idle the button's handler has not run yet, and latest() would still return
        // the dialog that was pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertSameBytes(File expected, File actual) throws Exception {
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    @Test
    public void downloadPutsTheCheckedPhotosInTheChosenFolder() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        PhotosActivity photos = openFirstAlbum();

        // The first press enters selection mode. The second press, with nothing checked, must open
        // no folder picker.
        photos.onOptionsItemSelected(item(0, 3));
        assertTrue(photos.selectionMode);
        photos.onOptionsItemSelected(item(0, 3));
        assertNull("nothing checked opens no picker", latest());

        // Both a.jpg and b.jpg land in Trip below, so the test relies on this item checking every
        // photo before the picker opens.
        photos.onOptionsItemSelected(item(0, 4));
        photos.onOptionsItemSelected(item(0, 3));
        // Clicking a folder row moves into it, and getCurrentFolder follows.
        shadowOf(latest()).clickOnItem(row(latest(), "Pictures"));
        assertEquals(pictures.getPath(), photos.getCurrentFolder());
        // The neutral button opens the create-folder dialog inside the current folder, which is
        // Pictures.
        press(latest(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog create = latest();
        ((EditText) create.findViewById(R.id.et_creatfolder)).setText("Trip");
        press(create, DialogInterface.BUTTON_POSITIVE);
        File trip = new File(pictures, "Trip");
        assertTrue(trip.isDirectory());
        shadowOf(latest()).clickOnItem(row(latest(), "Trip"));
        // The "back" row goes up one level, from Trip to Pictures, and the next click goes down
        // again to show that moving up and down keeps the path right.
        shadowOf(latest()).clickOnItem(row(latest(), "back"));
        assertEquals(pictures.getPath(), photos.getCurrentFolder());
        shadowOf(latest()).clickOnItem(row(latest(), "Trip"));
        // Positive starts the download into the current folder and replaces the picker with a
        // progress dialog.
        press(latest(), DialogInterface.BUTTON_POSITIVE);

        AlertDialog progress = latest();
        // The download finishes when the progress dialog closes. The 20 second limit covers the
        // two reads from the card.
        AppHost.waitUntil(() -> !progress.isShowing(), 20000);
        assertEquals("The download is completed", ShadowToast.getTextOfLatestToast());
        assertFalse(photos.selectionMode);
        assertSameBytes(new File(sd, "DCIM/a.jpg"), new File(trip, "a.jpg"));
        assertSameBytes(new File(sd, "DCIM/b.jpg"), new File(trip, "b.jpg"));

        // A file already there is kept, and the new copy gets a timestamped name.
        photos.onOptionsItemSelected(item(0, 3));
        // Position 1 is b.jpg, as the b_ copy found below shows. The picker opens again in Trip,
        // so positive goes straight to a clash with the existing b.jpg.
        check(photos.gridView.getAdapter(), 1);
        photos.onOptionsItemSelected(item(0, 3));
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = latest();
        AppHost.waitUntil(() -> !again.isShowing(), 20000);
        String[] names = trip.list();
        // Three names: a.jpg, the untouched b.jpg and one renamed copy.
        assertEquals(3, names.length);
        File copy = null;
        for (String name : names) {
            // The copy's name is the old base name, an underscore, eight digits, an underscore and
            // six digits, with the extension kept.
            if (name.matches("b_\\d{8}_\\d{6}\\.jpg")) {
                copy = new File(trip, name);
            }
        }
        assertNotNull(copy);
        assertSameBytes(new File(sd, "DCIM/b.jpg"), copy);

        // Cancel marks every download done, which stops any still reading.
        photos.onOptionsItemSelected(item(0, 3));
        check(photos.gridView.getAdapter(), 0);
        photos.onOptionsItemSelected(item(0, 3));
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog cancelled = latest();
        // The negative button on the progress dialog cancels while the read may still be running.
        press(cancelled, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(cancelled.isShowing());
        // With one file queued, cancel leaves a single entry at 100 rather than whatever share had
        // been read.
        assertEquals(List.of(100), photos.progressList);

        // A name that would leave the chosen folder is refused before anything is written.
        new ImageDownloadTask(photos).downloadImage(photos.screenFiles.get(0).getPath(), "../a.jpg");
        assertFalse(new File(pictures, "a.jpg").exists());
    }

    /**
     * Shares the first two photos through group 1's item target and returns the Uris in the
     * started intent. Target 0 must send ACTION_SEND_MULTIPLE with EXTRA_STREAM, and target 1 must
     * start FacebookActivity with FACEBOOKFILEPROPERTIES.
     */
    private List<Uri> share(PhotosActivity photos, int target) {
        photos.onOptionsItemSelected(item(0, 6));
        check(photos.gridView.getAdapter(), 0);
        check(photos.gridView.getAdapter(), 1);
        long start = System.currentTimeMillis();
        photos.onOptionsItemSelected(item(1, target));
        // The copying must happen after onOptionsItemSelected returns. If the menu call blocked
        // for the whole copy, this 900 ms check would fail.
        assertTrue("the menu returns at once", System.currentTimeMillis() - start < 900);
        Intent sent = AppHost.waitForStartedActivity();
        if (target == 0) {
            assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
            return sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
        assertEquals(FacebookActivity.class.getName(), sent.getComponent().getClassName());
        return sent.getParcelableArrayListExtra("FACEBOOKFILEPROPERTIES");
    }

    @Test
    public void aPhotoGoneFromTheCardFailsItsDownloadAndItsShareWithNothingLeft() throws Exception {
        PhotosActivity photos = openFirstAlbum();
        // Deleting the file under the card's folder makes the card's reply for b.jpg fail while
        // the grid still lists it.
        assertTrue(new File(sd, "DCIM/b.jpg").delete());
        photos.onOptionsItemSelected(item(0, 3));
        check(photos.gridView.getAdapter(), 1);
        photos.onOptionsItemSelected(item(0, 3));
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        AppHost.waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // A failed download must leave no partial b.jpg in the chosen folder.
        assertFalse(new File(photos.getCurrentFolder(), "b.jpg").exists());
        // The progress dialog is still open after the failure, so it is closed here before
        // sharing.
        press(latest(), DialogInterface.BUTTON_NEGATIVE);
        // Clears the earlier "Failed" toast. Otherwise the wait below would pass at once without
        // the share having failed.
        ShadowToast.reset();

        photos.onOptionsItemSelected(item(0, 6));
        check(photos.gridView.getAdapter(), 0);
        check(photos.gridView.getAdapter(), 1);
        photos.onOptionsItemSelected(item(1, 0));
        AppHost.waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(photos.shareSelectionMode);
        assertFalse(photos.progressDialog.isShowing());
        // The share's copies go under emailTempDir with the card's folder layout kept, and the
        // failed one must not be left there.
        assertFalse(new File(photos.emailTempDir, "DCIM/b.jpg").exists());
        // No share intent may start when any copy fails.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPhotoSentWithoutALengthStillCompletesItsDownload() throws Exception {
        byte[] jpeg = Files.readAllBytes(new File(sd, "DCIM/a.jpg").toPath());
        // The reply has no Content-Length and closes the connection. The whole body therefore only
        // ends when the stream does, and its bytes come after a 300 ms pause.
        try (ReplyServer server = new ReplyServer("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n", jpeg, false)) {
            PhotosActivity photos = openFirstAlbum();
            // Points the first grid entry at the ReplyServer instead of the card, so its download
            // is read from that reply.
            photos.screenFiles.set(0, new FileProperties("a.jpg",
                "http://" + server.address() + "/cgi-bin/thumbNail_android?fn=/www/sd/DCIM/a.jpg", 0L, 0L, false));
            photos.onOptionsItemSelected(item(0, 3));
            check(photos.gridView.getAdapter(), 0);
            photos.onOptionsItemSelected(item(0, 3));
            press(latest(), DialogInterface.BUTTON_POSITIVE);
            AlertDialog progress = latest();
            AppHost.waitUntil(() -> !progress.isShowing(), 20000);
            assertSameBytes(new File(sd, "DCIM/a.jpg"), new File(photos.getCurrentFolder(), "a.jpg"));
        }
    }

    @Test
    public void emailShareAttachesLocalCopiesAndThePhotosStayOnTheCard() throws Exception {
        PhotosActivity photos = openFirstAlbum();
        List<Uri> attached = share(photos, 0);
        assertEquals(2, attached.size());
        // Attachments are local files with the card's bytes, in the order the photos were checked.
        assertSameBytes(new File(sd, "DCIM/a.jpg"), new File(attached.get(0).getPath()));
        assertSameBytes(new File(sd, "DCIM/b.jpg"), new File(attached.get(1).getPath()));
        assertTrue(attached.get(0).getPath().startsWith(photos.emailTempDir));

        // The shared entries still name the card, so they can be shared again.
        assertTrue(photos.screenFiles.get(0).getPath().startsWith("http://127.0.0.2/"));
        List<Uri> second = share(photos, 0);
        // A second share of the same photos gives the same Uris, so the copies in emailTempDir are
        // made again at the same paths.
        assertEquals(attached, second);
    }

    @Test
    public void facebookShareHandsEachPhotoToTheStandInAndCleansUp() throws Exception {
        PhotosActivity photos = openFirstAlbum();
        List<Uri> handed = share(photos, 1);
        assertEquals(2, handed.size());
        assertTrue(new File(handed.get(0).getPath()).exists());

        Intent start = new Intent(RuntimeEnvironment.getApplication(), FacebookActivity.class)
            .putParcelableArrayListExtra("FACEBOOKFILEPROPERTIES", new ArrayList<>(handed));
        // setup() runs the lifecycle, and the assertions right after it rely on both uploads
        // having finished by the time setup returns.
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, start).setup();
        int requests = 0;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FacebookStandIn")) {
            // Each upload is logged once, with its two form fields in either order, so the regex
            // accepts both orders.
            assertTrue(log.msg, log.msg.matches("POST null method=photos.upload picture=\\d+ bytes|POST null picture=\\d+ bytes method=photos.upload"));
            requests++;
        }
        assertEquals(2, requests);
        assertEquals("The upload is completed", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Destroying the activity must remove facebookTempDir along with every copy handed to it.
        assertFalse(new File(photos.facebookTempDir).exists());
    }

    @Test
    public void syncUploadsEveryFileOfTheCardIntoTheSyncBoxFolder() throws Exception {
        File box = folder.newFolder("box");
        Settings.syncBoxHost = "127.0.0.1";
        StandInSyncBox syncBox = new StandInSyncBox(box, "127.0.0.1");
        // root.jpg at the card's root makes four files across two folders.
        AppHost.photo(sd, "root.jpg", 0xffffff);
        try {
            // The root album's folder is the whole card.
            PhotosActivity photos = openFirstAlbum();
            assertEquals(4, photos.wifiMode);
            photos.onOptionsItemSelected(item(0, 7));
            // Every file from the card, whatever its folder, ends up directly in this one folder
            // on the sync box.
            File synced = new File(box, "ExampleVendorSync");
            // The wait needs both syncStarted cleared and exactly four files, so it cannot pass
            // while the last upload is still being written.
            AppHost.waitUntil(() -> !photos.syncStarted && synced.list() != null && synced.list().length == 4, 20000);
            assertSameBytes(new File(sd, "DCIM/a.jpg"), new File(synced, "a.jpg"));
            assertSameBytes(new File(sd, "notes.txt"), new File(synced, "notes.txt"));
            assertSameBytes(new File(sd, "root.jpg"), new File(synced, "root.jpg"));
        } finally {
            syncBox.stop();
        }
    }

    @Test
    public void hapiClientReadsTheErrorCodeOfEachReply() throws Exception {
        File box = folder.newFolder("box");
        Settings.syncBoxHost = "127.0.0.1";
        StandInSyncBox syncBox = new StandInSyncBox(box, "127.0.0.1");
        try {
            HapiClient client = new HapiClient();
            // makeDirectory before any login gets null, and only the admin login returns a
            // session.
            assertNull(client.makeDirectory("Before", "1"));
            assertNull(client.login("guest", "x"));
            assertNotNull(client.login("admin", "x"));
            assertNull(client.searchFiles("no-such-folder"));
            // An unknown folder gives null from both searchFiles and getFileId. After
            // makeDirectory, getFileId finds "Saved" but not the never-made "Unsaved".
            assertNull(client.getFileId("Saved", "no-such-folder"));
            assertNotNull(client.makeDirectory("Saved", "1"));
            assertNull(client.getFileId("Unsaved", "1"));
            String id = client.getFileId("Saved", "1");
            // Folder ids are 32 characters long, and uploadFile takes this id to place the photo
            // in box/Saved.
            assertEquals(32, id.length());
            FileProperties photo = new FileProperties("a.jpg", "http://127.0.0.2/sd/DCIM/a.jpg", 0L, 0L, false);
            // uploadFile reads the photo from the card URL in FileProperties and posts it to the
            // box.
            assertTrue(client.uploadFile(photo, id));
            assertSameBytes(new File(sd, "DCIM/a.jpg"), new File(box, "Saved/a.jpg"));
            assertFalse(client.uploadFile(photo, "00000000000000000000000000000000"));
        } finally {
            syncBox.stop();
        }

        // Replies whose body arrives after the headers are read whole; a name goes out in UTF-8.
        byte[] ok = "{\"error_code\": 0, \"error_string\": \"\"}".getBytes();
        // The headers carry a session cookie and the body's length, and the body comes 300 ms
        // after the headers, so HapiClient has to wait for the rest of the reply.
        try (ReplyServer slowBox = new ReplyServer("HTTP/1.1 200 OK\r\nSet-Cookie: session=s1\r\nContent-Length: "
            + ok.length + "\r\n\r\n", ok, false)) {
            Settings.syncBoxHost = slowBox.address();
            HapiClient client = new HapiClient();
            // login returns the Set-Cookie value as it stands.
            assertEquals("session=s1", client.login("admin", "x"));
            assertNotNull(client.makeDirectory("Saved", "1"));
            assertNotNull(client.searchFiles("1"));
            assertTrue(client.uploadFile(new FileProperties("Café.jpg", "http://127.0.0.2/sd/DCIM/a.jpg", 0L, 0L, false), "1"));
            // lastRequest holds one char per byte, so the expected text is the name's UTF-8 bytes
            // read back as ISO-8859-1. For example, é gives two bytes and so two chars.
            assertTrue(slowBox.lastRequest.contains(new String("filename=\"Café.jpg\"".getBytes("UTF-8"), "ISO-8859-1")));
        }
    }

    @Test
    public void uploadStoresThePickedPhotosOnTheCardOverFtp() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File picked = AppHost.photo(camera, "phone 1.jpg", 0x0000ff);
        AppHost.photo(camera, "phone2.png", 0x00ffff);
        PhotosActivity photos = openFirstAlbum();
        photos.onOptionsItemSelected(item(0, 2));
        AlertDialog pick = latest();
        assertEquals(2, pick.getListView().getAdapter().getCount());
        // The box in the row is checked first, then the row is clicked to start the upload;
        // phone2.png is never checked.
        check(pick.getListView().getAdapter(), row(pick, "phone 1.jpg"));
        shadowOf(pick).clickOnItem(row(pick, "phone 1.jpg"));

        AlertDialog progress = latest();
        AppHost.waitUntil(() -> !progress.isShowing(), 20000);
        assertEquals("The upload is completed", ShadowToast.getTextOfLatestToast());
        // The upload lands at the card's root under its name, space included.
        assertSameBytes(picked, new File(sd, "phone 1.jpg"));
        assertFalse(new File(sd, "phone2.png").exists());

        // With the card gone the upload fails and says so.
        card.stop();
        // After the card stops, the activity must first reach UPDATE_IGNORE, so that the second
        // upload is tried against no card at all.
        AppHost.waitUntil(() -> photos.currentState == com.sylerel.android.air.tools.TransferStatus.UPDATE_IGNORE, 20000);
        photos.onOptionsItemSelected(item(0, 2));
        check(latest().getListView().getAdapter(), row(latest(), "phone 1.jpg"));
        shadowOf(latest()).clickOnItem(row(latest(), "phone 1.jpg"));
        AppHost.waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }
}
