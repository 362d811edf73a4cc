/*
 * Drives the Music and Movies tabs of the launched app against a StandInCard at 127.0.0.2. Before
 * each test its card folder is filled with music, video and other files, hidden ones included.
 * Each test reaches its tab through tab, which launches the app, starts discovery and switches
 * tabs, then waits on the activity's state field before touching its list, player or menus.
 * Playback is checked through Robolectric's ShadowMediaPlayer, and downloads through the chain of
 * dialogs that downloadInto walks. Saved files are compared byte for byte with the card's copies,
 * using the dialog helpers check, row and press from PhotosTransferTest.
 */
package com.sylerel.android.aircard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import devices.StandInCard;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicMoviesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInCard card;
    private File sd;
    private TabHostActivity host;

    /**
     * Writes 60000 bytes of random data seeded with the path's hash, so a path gets the same bytes
     * every time it is written. Parent folders are made first, since paths such as Music/Sub/c.M4A
     * name folders that may not exist yet.
     */
    private void file(String path) throws Exception {
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[60000];
        new Random(path.hashCode()).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
    }

    @Before
    public void startCard() throws Exception {
        sd = folder.newFolder("sd");
        // The mix tests filtering: the expected lists keep only the music and video files, match
        // extensions whatever their case (c.M4A, x.MKV), and leave out .hidden.mp3 and the jpg,
        // txt and pdf files.
        for (String path : new String[] {"song 1.mp3", ".hidden.mp3", "resized photo.jpg", "Music/b.ogg", "Music/readme.txt",
            "Music/Sub/c.M4A", "Videos/clip dated.mp4", "Videos/Deep/x.MKV", "Videos/notes.pdf"}) {
            file(path);
        }
        card = new StandInCard(sd, "127.0.0.2");
        // Every media source reports a length of 185000 ms, which is 185 s and shows on the player
        // screen as 03:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(185000, 0));
        AppHost.connectWifi();
    }

    @After
    public void stopCard() {
        card.stop();
    }

    /**
     * Each call launches the app again and replaces host, so later tab switches read activities
     * from the latest host. The cast is unchecked; under erasure a wrong tag or type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    private <T> T tab(int index, String tag) {
        host = AppHost.launch();
        AppHost.startDiscovery();
        TabHostActivity.tabHost.setCurrentTab(index);
        @SuppressWarnings("unchecked")
        T activity = (T) host.getLocalActivityManager().getActivity(tag);
        return activity;
    }

    /** The Music tab, once its screen is the given one: 4 the list, 3 not a card, 2 no Wi-Fi. */
    private MusicActivity musicShown(int screen) {
        MusicActivity music = tab(1, "Music");
        AppHost.waitUntil(() -> music.state == screen, 30000);
        return music;
    }

    private MusicActivity musicShown() {
        return musicShown(4);
    }

    private MoviesActivity moviesShown() {
        MoviesActivity movies = tab(2, "Movies");
        // Movies uses the same state value, 4, for its loaded list.
        AppHost.waitUntil(() -> movies.state == 4, 30000);
        return movies;
    }

    /**
     * Reads each adapter row as a FileProperties and keeps its name in adapter order, so list
     * order is part of every assertion that uses it.
     */
    private static List<String> names(android.widget.Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((FileProperties) adapter.getItem(i)).getName());
        }
        return names;
    }

    /**
     * Gives the resource id the button's current drawable was made from, which is how the play,
     * pause and repeat icons are told apart.
     */
    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * The shadow records the data source last set on the player; its string form is compared with
     * DataSource.toDataSource of the expected URL.
     */
    private static String source(MusicActivity music) {
        return shadowOf(music.mediaPlayer).getDataSource().toString();
    }

    @Test
    public void musicListsEveryMusicFileOfTheCardAndRefreshes() throws Exception {
        MusicActivity music = musicShown();
        // The expected order puts a subfolder's files before its parent's own: Music/Sub/c.M4A,
        // then Music/b.ogg, then the root's song 1.mp3.
        assertEquals(List.of("c.M4A", "b.ogg", "song 1.mp3"), names(music.fileListView.getAdapter()));
        // The listing path keeps the card path under /mnt/sd, with the space written as %20.
        // Playback below uses the /sd/ form of the same file.
        assertEquals("http://127.0.0.2/cgi-bin/wifi_filelist?fn=/mnt/sd/song%201.mp3", music.webFiles.get(2).getPath());

        file("Music/Sub/d.wav");
        // Menu item 1 reloads the list. The wait needs both state 4 and four entries, so it cannot
        // pass on the old three-entry list.
        music.onOptionsItemSelected(new RoboMenuItem(1));
        AppHost.waitUntil(() -> music.state == 4 && music.webFiles.size() == 4, 30000);
        assertEquals(List.of("c.M4A", "d.wav", "b.ogg", "song 1.mp3"), names(music.fileListView.getAdapter()));
    }

    @Test
    public void musicShowsTheNotACardScreenForACardThatCannotBeListed() {
        // Moving the card's folder away leaves the card running with nothing to list, which must
        // give screen 3.
        assertTrue(sd.renameTo(new File(folder.getRoot(), "gone")));
        MusicActivity music = musicShown(3);
        assertEquals("This is not a Wi-Fi SD card", ((TextView) music.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void musicShowsTheNoWifiScreenWithoutWifi() {
        AppHost.disconnectWifi();
        MusicActivity music = musicShown(2);
        assertEquals("No Wi-Fi connection", ((TextView) music.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void playbackControlsWrapStopRepeatAndSeek() {
        MusicActivity music = musicShown();
        // Position 2 is song 1.mp3 in the list order above.
        music.fileListView.performItemClick(null, 2, 2);
        assertTrue(music.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("http://127.0.0.2/sd/song%201.mp3").toString(), source(music));
        assertEquals("song 1.mp3", music.musicNameView.getText().toString());
        // After 1.5 s of play the clock must read between 00:01 and 00:09, and the total of 185000
        // ms reads 03:05.
        AppHost.runFor(1500);
        assertEquals("03:05", music.totalTimeView.getText().toString());
        assertTrue(music.currentTimeView.getText().toString().matches("00:0[1-9]"));

        music.pauseButton.performClick();
        assertFalse(music.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_select, icon(music.pauseButton));
        // A drag of the seek bar while paused leaves it paused.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(music.seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(music.seekBar);
        seek.onStopTrackingTouch(music.seekBar);
        assertFalse(music.mediaPlayer.isPlaying());
        // The same button resumes play, and its icon goes back to pause_select.
        music.pauseButton.performClick();
        assertTrue(music.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_select, icon(music.pauseButton));

        // Next from the last song, index 2, wraps to index 0 (c.M4A). Prev from 0 wraps back to 2,
        // and prev again gives 1 (b.ogg).
        music.nextButton.performClick();
        assertEquals("c.M4A", music.musicNameView.getText().toString());
        assertEquals(DataSource.toDataSource("http://127.0.0.2/sd/Music/Sub/c.M4A").toString(), source(music));
        music.prevButton.performClick();
        assertEquals("song 1.mp3", music.musicNameView.getText().toString());
        music.prevButton.performClick();
        assertEquals("b.ogg", music.musicNameView.getText().toString());

        seek.onStartTrackingTouch(music.seekBar);
        // 95000 ms is 1:35, so the position must land within 200 ms of it, and 600 ms later the
        // clock reads 01:3x.
        music.seekBar.setProgress(95000);
        seek.onStopTrackingTouch(music.seekBar);
        // Idling the main looper runs the work posted by the seek before the position is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(95000, music.mediaPlayer.getCurrentPosition(), 200);
        AppHost.runFor(600);
        assertTrue(music.currentTimeView.getText().toString().startsWith("01:3"));
        assertTrue(music.mediaPlayer.isPlaying());

        // Stop halts play, rewinds to 0 and resets the clock to 00:00.
        music.stopButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(music.mediaPlayer.isPlaying());
        assertEquals(0, music.mediaPlayer.getCurrentPosition());
        assertEquals("00:00", music.currentTimeView.getText().toString());

        // At a song's end the next one plays; at the list's end it wraps only with Repeat on.
        music.pauseButton.performClick();
        // Pressed while stopped, the pause button starts b.ogg again.
        assertEquals("b.ogg", music.musicNameView.getText().toString());
        shadowOf(music.mediaPlayer).invokeCompletionListener();
        assertEquals("song 1.mp3", music.musicNameView.getText().toString());
        // Repeat is on when the test starts, so completing song 1.mp3, the last entry, wraps to
        // c.M4A and keeps playing.
        assertTrue(music.repeatAll);
        shadowOf(music.mediaPlayer).invokeCompletionListener();
        assertEquals("c.M4A", music.musicNameView.getText().toString());
        assertTrue(music.mediaPlayer.isPlaying());

        // Turning repeat off is stored under music_repeat_on_off in aircard.pref; reading it with
        // a default of true shows the stored false.
        music.repeatButton.performClick();
        assertFalse(music.repeatAll);
        assertEquals(R.drawable.repeat_off, icon(music.repeatButton));
        assertFalse(music.getSharedPreferences("aircard.pref", 0).getBoolean("music_repeat_on_off", true));
        // Two nexts go from c.M4A (0) to song 1.mp3 (2). Completing the last song with repeat off
        // moves the index back to 0 but stops play and shows the play icon.
        music.nextButton.performClick();
        music.nextButton.performClick();
        shadowOf(music.mediaPlayer).invokeCompletionListener();
        assertEquals(0, music.currentIndex);
        assertFalse(music.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_select, icon(music.pauseButton));
    }

    /** Checks rows, then picks a new folder Saved under the phone's Media folder, and presses OK. */
    private File downloadInto(android.app.Activity activity, ListAdapter list, int... rows) {
        // The Media folder under external storage is made first so the picker has a Media row to
        // click.
        File media = new File(Environment.getExternalStorageDirectory(), "Media");
        media.mkdirs();
        RoboMenuItem download = new RoboMenuItem(2);
        activity.onOptionsItemSelected(download);
        // With nothing checked, the download item must not open the folder picker.
        assertNull("nothing checked opens no picker", ShadowAlertDialog.getLatestAlertDialog());
        for (int position : rows) {
            PhotosTransferTest.check(list, position);
        }
        activity.onOptionsItemSelected(download);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(PhotosTransferTest.row(picker, "Media"));
        // The neutral button opens the new-folder dialog whose name field is filled next.
        PhotosTransferTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) create.findViewById(R.id.et_creatfolder)).setText("Saved");
        PhotosTransferTest.press(create, DialogInterface.BUTTON_POSITIVE);
        // Saved is entered, left through the back row and entered again. The second click shows
        // that back returned the picker to a list that holds Saved.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(PhotosTransferTest.row(ShadowAlertDialog.getLatestAlertDialog(), "Saved"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(PhotosTransferTest.row(ShadowAlertDialog.getLatestAlertDialog(), "back"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(PhotosTransferTest.row(ShadowAlertDialog.getLatestAlertDialog(), "Saved"));
        // The positive button confirms the folder now shown, Media/Saved, which is the folder this
        // helper returns.
        PhotosTransferTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        return new File(media, "Saved");
    }

    /**
     * Compares the card's file with the downloaded one byte for byte; because each file holds
     * different random bytes, a mix-up between files shows.
     */
    private void assertSameBytes(String cardPath, File actual) throws Exception {
        assertArrayEquals(Files.readAllBytes(new File(sd, cardPath).toPath()), Files.readAllBytes(actual.toPath()));
    }

    @Test
    public void musicDownloadSavesTheCheckedSongsReportsAGoneOneAndCancelKeepsTheFinished() throws Exception {
        MusicActivity music = musicShown();
        // Rows 0 and 2 are c.M4A and song 1.mp3.
        File saved = downloadInto(music, music.fileListView.getAdapter(), 0, 2);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The progress dialog closing marks the end of the batch, after which the completion toast
        // is checked.
        AppHost.waitUntil(() -> !progress.isShowing(), 20000);
        assertEquals("The download is completed", ShadowToast.getTextOfLatestToast());
        assertSameBytes("Music/Sub/c.M4A", new File(saved, "c.M4A"));
        assertSameBytes("song 1.mp3", new File(saved, "song 1.mp3"));

        // A song gone from the card fails and leaves nothing; Cancel then keeps the finished one.
        assertTrue(new File(sd, "Music/Sub/c.M4A").delete());
        // The list is not reloaded, so row 0 still shows the deleted c.M4A and row 1 is b.ogg.
        PhotosTransferTest.check(music.fileListView.getAdapter(), 0);
        PhotosTransferTest.check(music.fileListView.getAdapter(), 1);
        music.onOptionsItemSelected(new RoboMenuItem(2));
        // This second download takes only a positive press on the first dialog, not the folder
        // walk of downloadInto.
        PhotosTransferTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog batch = ShadowAlertDialog.getLatestAlertDialog();
        // Waits for both the Failed toast for c.M4A and b.ogg's progress at 100 before cancelling,
        // so Cancel meets only finished work.
        AppHost.waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()) && music.downloadProgress.get(1) == 100, 20000);
        PhotosTransferTest.press(batch, DialogInterface.BUTTON_NEGATIVE);
        // Both entries read 100, the failed one included. Saved keeps b.ogg while c.M4A is absent,
        // even the copy saved in the first round.
        assertEquals(List.of(100, 100), music.downloadProgress);
        assertSameBytes("Music/b.ogg", new File(saved, "b.ogg"));
        assertFalse(new File(saved, "c.M4A").exists());
    }

    @Test
    public void moviesListEveryVideoOpenAVideoAndDownloadReportingAGoneOne() throws Exception {
        MoviesActivity movies = moviesShown();
        // Videos/Deep/x.MKV comes before Videos/clip dated.mp4, the same subfolder-first order as
        // music, and notes.pdf is left out.
        assertEquals(List.of("x.MKV", "clip dated.mp4"), names(movies.listView.getAdapter()));

        movies.listView.performItemClick(null, 1, 1);
        Intent view = AppHost.waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.2/sd/Videos/clip%20dated.mp4", view.getDataString());
        assertEquals("video/*", view.getType());

        file("Videos/new.avi");
        // Reloads after adding new.avi and waits for three entries, so the new file is listed
        // before rows are checked.
        movies.onOptionsItemSelected(new RoboMenuItem(1));
        AppHost.waitUntil(() -> movies.state == 4 && movies.remoteFiles.size() == 3, 30000);

        File saved = downloadInto(movies, movies.listView.getAdapter(), 0);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        AppHost.waitUntil(() -> !progress.isShowing(), 20000);
        assertEquals("The download is completed", ShadowToast.getTextOfLatestToast());
        assertSameBytes("Videos/Deep/x.MKV", new File(saved, "x.MKV"));

        // A video gone from the card fails and leaves nothing; Cancel then keeps the finished one.
        List<String> shown = names(movies.listView.getAdapter());
        // Names are read before the delete so that rows are looked up by name, not by an assumed
        // position after the reload.
        assertTrue(new File(sd, "Videos/new.avi").delete());
        PhotosTransferTest.check(movies.listView.getAdapter(), shown.indexOf("clip dated.mp4"));
        PhotosTransferTest.check(movies.listView.getAdapter(), shown.indexOf("new.avi"));
        movies.onOptionsItemSelected(new RoboMenuItem(2));
        PhotosTransferTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog batch = ShadowAlertDialog.getLatestAlertDialog();
        // downloadStates follows the order of selectedFiles, so the index of clip dated.mp4 is
        // read from there before waiting on its entry.
        int clip = movies.selectedFiles.get(0).getName().equals("clip dated.mp4") ? 0 : 1;
        AppHost.waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()) && movies.downloadStates.get(clip) == 100, 20000);
        PhotosTransferTest.press(batch, DialogInterface.BUTTON_NEGATIVE);
        assertSameBytes("Videos/clip dated.mp4", new File(saved, "clip dated.mp4"));
        // The failed new.avi leaves no file, while the finished clip stays after Cancel.
        assertFalse(new File(saved, "new.avi").exists());
    }

    /** A whole press of BACK, down and up, as the device delivers it. */
    static void pressBack(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs whatever the key handling posted to the main looper, so any dialog is in
        // place when the caller looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void backInMusicOrMoviesAsksAndOnlyOkLeaves() {
        MusicActivity music = musicShown();
        pressBack(music);
        // The first BACK only asks. The activity finishes only after OK, and Cancel leaves it
        // running.
        assertFalse(music.isFinishing());
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the app?", shadowOf(leave).getMessage().toString());
        PhotosTransferTest.press(leave, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(music.isFinishing());

        // Movies is read from the host launched by musicShown, after switching to tab 2.
        TabHostActivity.tabHost.setCurrentTab(2);
        MoviesActivity movies = (MoviesActivity) host.getLocalActivityManager().getActivity("Movies");
        pressBack(movies);
        assertFalse(movies.isFinishing());
        PhotosTransferTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(movies.isFinishing());
    }
}
