/*
 * Checks the photo side of the app against a StandInCard at 127.0.0.2. Its card folder holds small
 * photos in nested folders, along with a hidden file, a "$" folder, a text file and a folder whose
 * photos sit only deeper down. Tests reach the album grid through albums or albumsShown, open an
 * album with openAlbum and a photo with openGallery. They then check listing, counts, covers,
 * updates as the card's files change, the gallery strip, the zoom view's gestures, and the loaders
 * that cache images under Settings.cacheDir. Two tests use a ReplyServer instead, to feed a
 * cut-short image or a hand-written file listing.
 */
package com.sylerel.android.aircard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.sylerel.android.air.tools.AsyncImageLoader;
import com.sylerel.android.air.tools.MyGallery;
import com.sylerel.android.air.tools.Settings;
import com.sylerel.android.air.tools.ThumbnailLoader;
import com.sylerel.android.air.tools.ZoomImageView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.sylerel.android.air.tools.TransferStatus;
import devices.StandInCard;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotosBrowseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInCard card;
    private File sd;

    @Before
    public void startCard() throws Exception {
        sd = folder.newFolder("sd");
        // The photos give the layout the album test expects: one at the root and three shown in
        // DCIM beside .hidden.jpg and notes.txt. There are also two in DCIM/Trip, one under
        // $RECYCLE and one only in Empty/Deep.
        AppHost.photo(sd, "root.jpg", 0xff0000);
        AppHost.photo(new File(sd, "DCIM"), "b.jpg", 0x00ff00);
        AppHost.photo(new File(sd, "DCIM"), "A 1.jpg", 0x0000ff);
        AppHost.photo(new File(sd, "DCIM"), "resized.jpg", 0x808080);
        AppHost.photo(new File(sd, "DCIM/Trip"), "c.png", 0xffff00);
        AppHost.photo(new File(sd, "DCIM"), ".hidden.jpg", 0x000000);
        AppHost.photo(new File(sd, "DCIM/Trip"), "C.JPG", 0x00ffff);
        AppHost.photo(new File(sd, "$RECYCLE"), "x.jpg", 0x000000);
        new File(sd, "Empty/Deep").mkdirs();
        AppHost.photo(new File(sd, "Empty/Deep"), "d.gif", 0xff00ff);
        java.nio.file.Files.writeString(new File(sd, "DCIM/notes.txt").toPath(), "not a photo");
        card = new StandInCard(sd, "127.0.0.2");
    }

    @After
    public void stopCard() {
        card.stop();
    }

    /** The album screen of the app, started with the Wi-Fi as it is and the card searched for. */
    static PhotoFoldersActivity albums() {
        AppHost.launch();
        AppHost.startDiscovery();
        return (PhotoFoldersActivity) PhotosActivityGroup.instance.getLocalActivityManager()
            .getActivity("PhotoFoldersActivity");
    }

    /**
     * Connects Wi-Fi first, then waits until the progress bar exists and is no longer visible,
     * which callers take as the album list being loaded.
     */
    static PhotoFoldersActivity albumsShown() {
        AppHost.connectWifi();
        PhotoFoldersActivity albums = albums();
        AppHost.waitUntil(() -> albums.progressBar != null && albums.progressBar.getVisibility() != View.VISIBLE, 30000);
        return albums;
    }

    /**
     * Reads each adapter row as a FileProperties and keeps its name in adapter order, so
     * assertions on it also check the order.
     */
    static List<String> names(android.widget.Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((FileProperties) adapter.getItem(i)).getName());
        }
        return names;
    }

    static PhotosActivity openAlbum(PhotoFoldersActivity albums, int position) {
        // The click starts PhotosActivity inside the group's manager, so it is read from there.
        // Callers get it only once its state reaches WIFI_CONNECTE_SUCCESSED.
        albums.gridView.performItemClick(null, position, position);
        PhotosActivity photos = (PhotosActivity) PhotosActivityGroup.instance.getLocalActivityManager()
            .getActivity("PhotosActivity");
        AppHost.waitUntil(() -> photos.currentState == TransferStatus.WIFI_CONNECTE_SUCCESSED, 30000);
        return photos;
    }

    @Test
    public void albumsShowEachPhotoFolderWithItsCoverAndFollowTheCard() throws Exception {
        PhotoFoldersActivity albums = albumsShown();
        // Hidden and "$" entries are skipped, folders without photos are descended into, and the
        // first photo by name, case aside, is the cover.
        assertEquals(List.of("SD", "DCIM", "Trip", "Deep"), names(albums.gridView.getAdapter()));
        // The root album's cover goes through the thumbNail_android path under /mnt/sd. The others
        // end with the photo's own path, with a space written as %20.
        assertTrue(albums.pendingList.get(0).getCoverPath().endsWith("/thumbNail_android?fn=/mnt/sd/root.jpg"));
        assertTrue(albums.pendingList.get(1).getCoverPath().endsWith("/DCIM/A%201.jpg"));
        // Trip's cover shows the case-blind order: C.JPG comes before c.png because "c.jpg" sorts
        // below "c.png". In DCIM, A 1.jpg sorts ahead of b.jpg and resized.jpg.
        assertTrue(albums.pendingList.get(2).getCoverPath().endsWith("/DCIM/Trip/C.JPG"));
        // Counts per album in grid order are root 1, DCIM 3 (the hidden and txt files are not
        // counted), Trip 2 and Deep 1, which total the 7 in the summary.
        int[] counts = {1, 3, 2, 1};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], albums.pendingList.get(i).count);
        }
        assertEquals("- 4 albums, 7 photos -", albums.summaryView.getText().toString());

        // Waiting for UPDATE_IGNORE puts the rename after the first load, so the grid turning Trip
        // into Tour shows the screen follows the card without a menu press.
        AppHost.waitUntil(() -> albums.loadStatus == TransferStatus.UPDATE_IGNORE, 30000);
        assertTrue(new File(sd, "DCIM/Trip").renameTo(new File(sd, "DCIM/Tour")));
        AppHost.waitUntil(() -> names(albums.gridView.getAdapter()).equals(List.of("SD", "DCIM", "Tour", "Deep"))
            && albums.summaryView.getText().toString().equals("- 4 albums, 7 photos -"), 30000);

        // A new folder holding a photo must also appear without a menu press.
        AppHost.photo(new File(sd, "New"), "d.jpg", 0xffffff);
        AppHost.waitUntil(() -> names(albums.gridView.getAdapter()).contains("New"), 30000);

        new File(sd, "New/d.jpg").delete();
        // After the delete, menu item 1 reloads; New must drop out and the summary go back to 4
        // albums, 7 photos.
        albums.onOptionsItemSelected(new RoboMenuItem(1));
        AppHost.waitUntil(() -> !names(albums.gridView.getAdapter()).contains("New")
            && albums.summaryView.getText().toString().equals("- 4 albums, 7 photos -"), 30000);
    }

    @Test
    public void aCardThatCannotBeListedShowsTheNotACardScreen() throws Exception {
        File moved = new File(folder.getRoot(), "moved");
        // With the card's folder moved away the card has nothing to list, which gives
        // WIFI_CONNECTED_FAIL_2 and its screen.
        assertTrue(sd.renameTo(moved));
        AppHost.connectWifi();
        PhotoFoldersActivity albums = albums();
        AppHost.waitUntil(() -> albums.loadStatus == TransferStatus.WIFI_CONNECTED_FAIL_2, 30000);
        assertEquals("This is not a Wi-Fi SD card", ((TextView) albums.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void noWifiShowsTheNoWifiScreen() {
        AppHost.disconnectWifi();
        PhotoFoldersActivity albums = albums();
        AppHost.waitUntil(() -> albums.loadStatus == TransferStatus.WIFI_CONNECTED_FAIL_1, 30000);
        assertEquals("No Wi-Fi connection", ((TextView) albums.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void anAlbumOpensItsPhotosFollowsTheCardAndBackReturns() throws Exception {
        PhotoFoldersActivity albums = albumsShown();
        // Position 1 is DCIM. Its photos come in name order, with .hidden.jpg and notes.txt left
        // out.
        PhotosActivity photos = openAlbum(albums, 1);
        assertEquals(List.of("A 1.jpg", "b.jpg", "resized.jpg"), names(photos.gridView.getAdapter()));
        assertEquals("- 3 photos -", photos.countView.getText().toString());

        // Grid thumbnails use the thumbNail_android path under /www/sd, with %20 for the space.
        assertTrue(photos.screenFiles.get(0).getPath().endsWith("/thumbNail_android?fn=/www/sd/DCIM/A%201.jpg"));
        // As with the albums, the rename waits for UPDATE_IGNORE so it follows the first load.
        // B2.JPG then sits between A 1.jpg and resized.jpg.
        AppHost.waitUntil(() -> photos.currentState == TransferStatus.UPDATE_IGNORE, 30000);
        assertTrue(new File(sd, "DCIM/b.jpg").renameTo(new File(sd, "DCIM/B2.JPG")));
        AppHost.waitUntil(() -> names(photos.gridView.getAdapter()).equals(List.of("A 1.jpg", "B2.JPG", "resized.jpg")), 30000);

        AppHost.photo(new File(sd, "DCIM"), "c.jpg", 0x123456);
        AppHost.waitUntil(() -> names(photos.gridView.getAdapter()).contains("c.jpg"), 30000);
        assertEquals("- 4 photos -", photos.countView.getText().toString());

        new File(sd, "DCIM/c.jpg").delete();
        // The delete shows only after the reload from menu item 1; the wait needs the loaded state
        // and the old three names at once.
        photos.onOptionsItemSelected(new RoboMenuItem(1));
        AppHost.waitUntil(() -> photos.currentState == TransferStatus.WIFI_CONNECTE_SUCCESSED
            && names(photos.gridView.getAdapter()).equals(List.of("A 1.jpg", "B2.JPG", "resized.jpg")), 30000);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // BACK goes to the group, which returns to the album grid without destroying it. The grid
        // keeps its earlier list, Trip included, since nothing was renamed in this test.
        PhotosActivityGroup.instance.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AppHost.waitUntil(() -> PhotosActivityGroup.instance.getLocalActivityManager().getCurrentActivity() == albums, 5000);
        assertFalse(albums.isDestroyed());
        assertEquals(List.of("SD", "DCIM", "Trip", "Deep"), names(albums.gridView.getAdapter()));

        // A second BACK, now at the grid, shows the leave dialog instead of leaving.
        PhotosActivityGroup.instance.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(leave);
        assertEquals("Leave the app?", shadowOf(leave).getMessage().toString());
    }

    /**
     * Opens DCIM, the second album, taps the photo at position and returns the next started
     * GalleryActivity.
     */
    static GalleryActivity openGallery(int position) throws Exception {
        PhotosActivity photos = openAlbum(albumsShown(), 1);
        photos.gridView.performItemClick(null, position, position);
        return AppHost.startNext(GalleryActivity.class);
    }

    @Test
    public void aPhotoOpensTheGalleryWhoseCounterTogglesTheStripThatSelects() throws Exception {
        GalleryActivity gallery = openGallery(1);
        TextView counter = (TextView) gallery.findViewById(R.id.tv_bar);
        // Position 1 gives the 1-based counter 2 / 3.
        assertEquals("2 / 3", counter.getText().toString());
        assertEquals(1, gallery.mainGallery.getSelectedItemPosition());
        // The cache name is the card path, then the file's byte length, then .tmp; the wait ends
        // once that file exists.
        File cached = new File(Settings.cacheDir + "/DCIM/b.jpg" + new File(sd, "DCIM/b.jpg").length() + ".tmp");
        AppHost.waitUntil(cached::exists, 30000);

        // Each click on the counter flips the thumbnail strip between GONE and VISIBLE.
        counter.performClick();
        assertEquals(View.GONE, gallery.thumbnailGallery.getVisibility());
        counter.performClick();
        assertEquals(View.VISIBLE, gallery.thumbnailGallery.getVisibility());

        // Picking thumbnail 0 moves the main gallery to it, and the counter then shows 1 / 3.
        gallery.thumbnailGallery.performItemClick(null, 0, 0);
        AppHost.waitUntil(() -> counter.getText().toString().equals("1 / 3"), 5000);
        assertEquals(0, gallery.mainGallery.getSelectedItemPosition());
    }

    private static MotionEvent touch(int action, float... xy) {
        // Builds one MotionEvent with a pointer for each x,y pair in xy, with ids from 0 upward.
        // For example, touch(ACTION_MOVE, 100, 100, 200, 100) gives two pointers 100 apart. The
        // integer division drops an odd trailing value. Down time and event time are both now, and
        // the remaining fields are fixed at 0 or 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theCachedImageOpensAloneAndPinchDoubleTapZoomAndPan() throws Exception {
        GalleryActivity gallery = openGallery(1);
        File cached = new File(Settings.cacheDir + "/DCIM/b.jpg" + new File(sd, "DCIM/b.jpg").length() + ".tmp");
        AppHost.waitUntil(cached::exists, 30000);
        // Clicking the shown photo after its cache file exists opens ZoomActivity.
        gallery.mainGallery.performItemClick(gallery.mainGallery.getSelectedView(), 1, 1);
        ZoomActivity zoom = AppHost.startNext(ZoomActivity.class);
        MyGallery zoomGallery = (MyGallery) zoom.findViewById(R.id.gallery);
        // The wait ends when the gallery's selected view is a ZoomImageView, which is then used
        // for the gesture checks.
        AppHost.waitUntil(() -> zoomGallery.getSelectedView() instanceof ZoomImageView, 5000);
        ZoomImageView image = (ZoomImageView) zoomGallery.getSelectedView();
        float fit = image.getFitScale();
        // The image opens at its fit scale.
        assertEquals(fit, image.getCurrentScale(), 0.001);

        // In the pinch the two fingers go from 50 to 100 apart, doubling the spread. The scale
        // therefore doubles from fit but stops at 2.
        zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 150, 100));
        zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(Math.min(2 * fit, 2f), image.getCurrentScale(), 0.001);

        float[] before = new float[9];
        image.getImageMatrix().getValues(before);
        // A one-finger drag from 150,150 to 90,110 must move the image's translation and keep the
        // same view selected, so the drag pans the image and does not flip to another photo.
        zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 150));
        zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 130));
        zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 110));
        zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 90, 110));
        float[] after = new float[9];
        image.getImageMatrix().getValues(after);
        assertTrue(after[Matrix.MTRANS_X] != before[Matrix.MTRANS_X] || after[Matrix.MTRANS_Y] != before[Matrix.MTRANS_Y]);
        assertTrue(zoomGallery.getSelectedView() == image);

        // Two taps with 100 ms of looper time between them make a double tap; after 500 ms more
        // the image is back at its fit scale.
        for (int tap = 0; tap < 2; tap++) {
            zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 200));
            zoomGallery.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 200));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        AppHost.runFor(500);
        assertEquals(fit, image.getCurrentScale(), 0.001);
    }

    @Test
    public void aThumbnailTheCardCannotMakeFallsBackToThePhotoSampledDown() {
        // Mode 2 fetches the 640x480 photo itself and samples it toward 200x200 pixels.
        String photo = "http://127.0.0.2/sd/DCIM/b.jpg";
        // The cache folder named after the photo's card path is made before either loader runs.
        new File(Settings.cacheDir + "/DCIM").mkdirs();
        // In mode 2 both loaders give width 160 for the 640-wide photo. That matches a sample size
        // of 4: 640/2 is 320, still above 200, and 640/4 is 160.
        Bitmap grid = ((BitmapDrawable) AsyncImageLoader.downloadAndDecode(photo, "1", 2, 0, 0)).getBitmap();
        assertEquals(160, grid.getWidth());
        assertEquals(160, ThumbnailLoader.fetchThumbnail(photo, "1", 2, 0, 0).getWidth());
    }

    @Test
    public void anImageCutShortIsNotKeptInTheCache() throws Exception {
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(sd, "DCIM/b.jpg").toPath());
        try (ReplyServer server = new ReplyServer(ReplyServer.head(jpeg), jpeg, true)) {
            String url = "http://" + server.address() + "/sd/cut/b.jpg";
            new File(Settings.cacheDir + "/cut").mkdirs();
            // Neither loader may leave a cache file for the cut reply. The second argument, 7 or
            // 8, becomes part of the cache name, as the two checked paths show.
            ThumbnailLoader.fetchThumbnail(url, "7", 0, 0, 0);
            AsyncImageLoader.downloadAndDecode(url, "8", 0, 0, 0);
            assertFalse(new File(Settings.cacheDir + "/cut/b.jpg7_Thumbnail.tmp").exists());
            assertFalse(new File(Settings.cacheDir + "/cut/b.jpg8_Thumbnail.tmp").exists());
        }
    }

    @Test
    public void aListingEntryWithAnUnreadableDateIsSkipped() throws Exception {
        // The listing holds one entry with an empty date and one with a readable date; only y.jpg
        // must survive.
        byte[] listing = ("<filelist>\n<file name=\"x.jpg\" size=\"5\" date=\"\" type=\"0\"/>\n"
            + "<file name=\"y.jpg\" size=\"5\" date=\"Jan 05 13:45:12 2014\" type=\"0\"/>\n</filelist>\n").getBytes();
        try (ReplyServer server = new ReplyServer(ReplyServer.head(listing), listing, false)) {
            // The activity is only built, not created, since loadRemoteList is called directly
            // with the listing URL.
            PhotosActivity photos = org.robolectric.Robolectric.buildActivity(PhotosActivity.class).get();
            // This local holds the listing URL and hides the TemporaryFolder field of the same
            // name.
            String folder = "http://" + server.address() + "/cgi-bin/wifi_filelist?fn=/mnt/sd/";
            // The load still reports success with one entry dropped.
            assertEquals(TransferStatus.WIFI_CONNECTE_SUCCESSED, photos.loadRemoteList(folder));
            assertEquals(1, photos.remoteFiles.size());
            assertEquals("y.jpg", photos.remoteFiles.get(0).getName());
        }
    }
}
