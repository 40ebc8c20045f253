/*
 * Drives the series screens under Robolectric, starting from the home page. Helpers open a series
 * card, reach episode cards on the series page, tap play or download, and seed the referral
 * folder. The tests then check the intents, views, files and toasts that result. Referral entries
 * are directories under files/radio named with the ID constant, which device() also installs as
 * ANDROID_ID, so tests that expect a referral to count call device() first. Download tests point
 * the JVM's http.proxyPort at a local HttpServer from StandInTest and put the old port back in
 * finally blocks.
 */
package tv.brarelix.stream;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.brarelix.stream.FilmListsTest.idle;
import static tv.brarelix.stream.FilmListsTest.text;
import static tv.brarelix.stream.FilmPageTest.notificationText;
import static tv.brarelix.stream.FilmPageTest.play;
import static tv.brarelix.stream.FilmPageTest.served;

/**
 * The series grid, a series page, its episodes played and downloaded, and the referral
 * profile, from the home page; the episode links, the year gate of the episodes and radio.getinfo.
 */
public class SeriesProfileTest extends StandInTest {
    /**
     * Written as ANDROID_ID by device() and embedded in every entry name by referrals(), so the
     * two always agree.
     */
    static final String ID = "5f2b9c0e1a7d4c33";
    /** A device has its ANDROID_ID; the referral entries carry it. */
    static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        // Puts the id into Robolectric's settings provider, so code that reads
        // Settings.Secure.ANDROID_ID sees ID; the Application is returned for calls such as
        // radio.getinfo(app).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        return app;
    }

    /** The referral folder files/radio with one entry "<count><ANDROID_ID><code>", as Profile writes it. */
    static void referrals(int count) {
        // The folder lives in the application's files directory, the same one Profile later checks
        // with getFilesDir().
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "radio");
        // listFiles returns null while files/radio does not exist yet, and the loop condition
        // checks that before indexing.
        File[] old = root.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            // File.delete removes only files or empty directories; every entry made below is an
            // empty directory, so earlier calls are cleared and only the newest count remains.
            old[i].delete();
        }
        // mkdirs also creates files/radio on the first call. For example, referrals(2) leaves the
        // single directory "2" + ID + "k7q2m", which profileBehindTheReferralFolder later finds
        // still in place.
        new File(root, count + ID + "k7q2m").mkdirs();
    }

    /** Taps the card at pos of a series list (once its poster is loaded) and opens the series page. */
    static SeriesShow open(Activity from, RecyclerView list, int pos) {
        // getChildAt indexes laid-out children, so pos must be a visible row; the wait also needs
        // the card's imgSer to hold a drawable, and gives up after 10 s.
        AppHost.idleUntil(() -> list.getChildAt(pos) != null
                && ((ImageView) list.getChildAt(pos).findViewById(R.id.imgSer)).getDrawable() != null, 10000);
        list.getChildAt(pos).findViewById(R.id.cardViewSer).performClick();
        // getNextStartedActivity pops the intent that the click recorded on the shadow of from,
        // and AppHost.open builds the SeriesShow from it.
        return (SeriesShow) AppHost.open(shadowOf(from).getNextStartedActivity());
    }

    static List<String> links(SeriesShow page) {
        // Reads the episode URLs from the adapter's episodSerList, not from the drawn cards, so
        // links are checked even for episodes not yet bound.
        return ((adapter_SerItem) ((RecyclerView) page.findViewById(R.id.persionMovieListSer)).getAdapter()).episodSerList;
    }

    /** The card of episode pos on the series page. */
    static View episode(SeriesShow page, int pos) {
        RecyclerView list = page.findViewById(R.id.persionMovieListSer);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there first and the wait allows 3 s for the holder to bind.
        list.scrollToPosition(pos);
        AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(pos) != null, 3000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps play on episode pos; returns the player intent it starts, or null. */
    static Intent playEpisode(SeriesShow page, int pos) {
        episode(page, pos).findViewById(R.id.playEpisod).performClick();
        // Returns null when the tap started no activity, which is the case referralDialog asserts.
        return shadowOf(page).getNextStartedActivity();
    }

    static int color(SeriesShow page, int card) {
        // Takes the default colour of the card's background ColorStateList, the value the accent
        // check compares against.
        return ((CardView) page.findViewById(card)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void gridSeriesPageAndEpisodePlay() {
        // tile taps the home view tagged "series" and opens the ShowSerisList it starts.
        ShowSerisList grid = (ShowSerisList) tile(home(), "series");
        RecyclerView list = grid.findViewById(R.id.recySerList);
        assertEquals(4, list.getAdapter().getItemCount());
        // The adapter's item count is known at once, but child views exist only after layout, so
        // the test waits for 4 children before reading names and episode counts.
        AppHost.idleUntil(() -> list.getChildCount() == 4, 3000);
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) {
            shown[i] = ((TextView) list.getChildAt(i).findViewById(R.id.txtNameSer)).getText()
                    + " " + ((TextView) list.getChildAt(i).findViewById(R.id.epizod)).getText();
        }
        // Each entry is a card's name text, a space, and its episode count, in the adapter's
        // order.
        assertEquals("[شهر کاغذی 3, روزهای برفی 2, چراغ دریا 4, کوچه نارنج 3]", Arrays.toString(shown));

        // Index 2 is the third card, and the asserts below describe that series' page.
        SeriesShow page = open(grid, list, 2);
        assertEquals("چراغ دریا", ((CollapsingToolbarLayout) page.findViewById(R.id.collapsingSer)).getTitle().toString());
        assertEquals("نگهبان یک فانوس دریایی در جنوب، رازی قدیمی را از دل شب‌های طوفانی بیرون می‌کشد.", text(page, R.id.summartTextSer));
        assertEquals("1398", text(page, R.id.dataContentSer));
        assertEquals("4", text(page, R.id.durationContentSer));
        // the cover, its blurred copy behind it, and the accent colour taken from the blur
        assertTrue(((ImageView) page.findViewById(R.id.coverSer)).getDrawable() instanceof BitmapDrawable);
        Bitmap blurred = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.bigCoverSer)).getDrawable()).getBitmap();
        // OR-ing with 0xff000000 forces full alpha, so the centre pixel of the blurred bitmap can
        // be compared with the opaque card colours.
        int accent = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2) | 0xff000000;
        assertTrue(Integer.toHexString(accent), Color.blue(accent) > Color.red(accent) + 40); // the poster's blue lamp
        // The three info cards and, below, the status bar all carry that same accent colour.
        for (int card : new int[]{R.id.dataCardSer, R.id.durationCardSer, R.id.rangCardSer}) {
            assertEquals(accent, color(page, card));
        }
        assertEquals(accent, page.getWindow().getStatusBarColor());
        // One link per episode, each built from the series' root URL and a file name E01..E04 with
        // .mp4.
        assertEquals(Arrays.asList("http://series.example/files/sea-lamp/E01.mp4", "http://series.example/files/sea-lamp/E02.mp4",
                "http://series.example/files/sea-lamp/E03.mp4", "http://series.example/files/sea-lamp/E04.mp4"), links(page));
        // Adapter position 3 is the fourth card, labelled with episode number 4.
        assertEquals("قسمت 4", ((TextView) episode(page, 3).findViewById(R.id.numEpi)).getText().toString());

        // a 1398 episode goes to the player at once; the player keeps its own referral check
        Intent player = playEpisode(page, 3);
        // The player intent carries an infoVideo under "playbylink"; its name is the series name,
        // "* ", then the episode label.
        infoVideo video = (infoVideo) player.getSerializableExtra("playbylink");
        assertEquals(1, video.getMode());
        assertEquals("چراغ دریا* قسمت 4", video.getNameChannel());
        // play, from FilmPageTest, runs the player on this intent; with no device id or referral
        // entries it reports idle.
        assertEquals("idle", play(player));
        device();
        referrals(3);
        // After the id and three entries exist, the same intent reaches the E04 stream.
        assertEquals("3 http://series.example/files/sea-lamp/E04.mp4 [audio/mp4a-latm]", play(player));
    }

    /** Plays the system's part: starts the service the app asked for. */
    static void startService(Intent intent) {
        // Robolectric only records startService, so the test builds DownloadSer itself and
        // delivers the recorded intent with start id 1.
        Robolectric.buildService(DownloadSer.class, intent).create().startCommand(0, 1);
    }

    static Intent download(SeriesShow page, int pos) {
        episode(page, pos).findViewById(R.id.downEpisod).performClick();
        // The tap's startService call is recorded on the application's shadow; the result is null
        // when the tap started no service.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void episodeDownloadPanelNotificationAndStop() throws Exception {
        ShowSerisList grid = (ShowSerisList) tile(home(), "series");
        // Index 3 is the fourth series, whose name is the download folder used below.
        SeriesShow page = open(grid, grid.findViewById(R.id.recySerList), 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Files land in GBTEL Movie/<series>/<episode number>/<series><episode number>.mp4 under
        // external storage, as the E02 and E03 paths below show.
        File folder = new File(Environment.getExternalStorageDirectory(), "GBTEL Movie/کوچه نارنج");
        View panel = page.findViewById(R.id.infoDownloadSer);
        // Clears earlier toasts, so the wait sees only this download's toast.
        ShadowToast.reset();
        startService(download(page, 1));
        assertTrue(AppHost.idleUntil(() -> "دانلود تکمیل شد".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The saved file must equal byte for byte what the StubServer serves for E02.
        assertTrue(Arrays.equals(served("series.example/files/narenj-alley/E02.mp4"),
                Files.readAllBytes(new File(folder, "2/کوچه نارنج2.mp4").toPath())));
        // Once the download completes, the progress panel is hidden and no notification shows a
        // name.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertNull(notificationText(R.id.nameNotifi));

        // a long episode: the panel and the notification follow it, and stop stops the copy
        byte[] whole = new byte[1000000];
        CountDownLatch resume = new CountDownLatch(1);
        // slowServer writes the first 120000 of the 1000000 bytes, then blocks on resume for up to
        // 10 s before writing the rest; only the body's length matters here.
        HttpServer slow = slowServer(whole, 120000, resume);
        // Saved so the finally block can point the JVM back at the StubServer.
        String port = System.getProperty("http.proxyPort");
        // The tap only records the service intent; the fetch happens in startService, after the
        // proxy port points at slow.
        Intent third = download(page, 2);
        System.setProperty("http.proxyPort", "" + slow.getAddress().getPort());
        File video = new File(folder, "3/کوچه نارنج3.mp4");
        try {
            startService(third);
            // Waits until the panel shows progress for the first chunk; the expected text ends
            // with a space.
            assertTrue(AppHost.idleUntil(() -> "0.1 mb / 1.0 mb ".equals(text(page, R.id.txtShowMbDownloadSer)), 10000));
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals("کوچه نارنج3", text(page, R.id.nameMovieDownlodingSer));
            assertEquals("5%", text(page, R.id.txtShowDarsadDownloadSer));
            assertEquals("کوچه نارنج3", notificationText(R.id.nameNotifi));
            assertEquals("5%", notificationText(R.id.darsadNotifi));
            // one download at a time
            episode(page, 0).findViewById(R.id.downEpisod).performClick();
            // A download tap while another download runs shows the one-at-a-time toast and records
            // no service start.
            assertEquals("در آن واحد نمیتوان بیش از یک فایل دانلود کرد", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

            // Stop hides the panel at once, before the transfer ends.
            page.findViewById(R.id.stopDownloadSer).performClick();
            assertEquals(View.INVISIBLE, panel.getVisibility());
            // Releasing the latch lets slow write the remaining bytes, so the task ends instead of
            // waiting out the server's 10 s await.
            resume.countDown();
            // downloadTask is a static field on DownloadSer; polling its status waits until the
            // AsyncTask reports FINISHED.
            assertTrue(AppHost.idleUntil(() -> DownloadSer.downloadTask.getStatus() == AsyncTask.Status.FINISHED, 10000));
            // A condition that never holds idles the looper for 300 ms, so main-thread posts from
            // the finished task run before the file and views are checked.
            AppHost.idleUntil(() -> false, 300);
            // The bound allows the 120000 bytes of the first chunk plus 1024 more, so the
            // remaining 880000 were not copied after stop.
            assertTrue(video.length() + " bytes", video.length() <= 121024);
            assertEquals(View.INVISIBLE, panel.getVisibility());
            assertNull(notificationText(R.id.nameNotifi));
        } finally {
            // Runs even when an assertion failed, so later tests reach the StubServer again and
            // slow's port is freed.
            System.setProperty("http.proxyPort", port);
            slow.stop(0);
        }
    }

    /** Taps play on the newest series' first episode and returns the referral dialog it shows. */
    static AlertDialog referralDialog(SeriesShow page) {
        // A null intent shows the tap started no player; the dialog is the last one Robolectric
        // recorded.
        assertNull(playEpisode(page, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The dialog's "profile" button and the screen it opens. */
    static Profile profile(SeriesShow page) {
        // The negative button is the dialog's profile button; idle runs the click's posted work
        // before the started Profile intent is read.
        referralDialog(page).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return (Profile) AppHost.open(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void profileBehindTheReferralFolder() throws Exception {
        device();
        ShowSerisList grid = (ShowSerisList) tile(home(), "series");
        SeriesShow page = open(grid, grid.findViewById(R.id.recySerList), 0);
        // Without a referral folder, Profile finishes at once and shows a refusal toast.
        Profile refused = profile(page);
        assertEquals("شما اجازه دسترسی به این بخش را ندارید", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        referrals(2);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is redirected into a buffer so the test can wait for the logged user-service
        // request; the buffer is echoed to the real stdout in finally.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        Profile profile;
        try {
            profile = profile(page);
            assertFalse(profile.isFinishing());
            // the user service is asked and refuses
            assertTrue(AppHost.idleUntil(() -> log.toString().contains(
                    "GET http://service.example/user/cheakuser.php?user=" + ID + " -> 403"), 10000));
            // Lets the work queued after the 403 answer run before the profile's views are read.
            AppHost.idleUntil(() -> false, 300);
        } finally {
            System.setOut(out);
            out.print(log);
        }
        // The code shown is the tail of the entry name after the count and the id, in upper case:
        // k7q2m becomes K7Q2M.
        assertEquals("K7Q2M", text(profile, R.id.showMoaref));
        // The count 2 matches the leading digits of the entry made by referrals(2); the star count
        // stays 0.
        assertEquals("2", text(profile, R.id.numberAdding));
        assertEquals("0", text(profile, R.id.numberAddingStar));
        assertTrue(new File(profile.getFilesDir(), "radio/2" + ID + "k7q2m").isDirectory());

        profile.findViewById(R.id.shaire).performClick();
        Intent share = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the shair string, a space, a newline, a space, then the code.
        assertEquals(profile.getString(R.string.shair) + " \n K7Q2M", share.getStringExtra(Intent.EXTRA_TEXT));

        profile.findViewById(R.id.infoprofile).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // Dialogs built in code have no ids of their own, so both texts are read from
        // android.R.id.message.
        assertTrue(((TextView) about.findViewById(android.R.id.message)).getText().toString().startsWith("برنامه جیبیتل"));
        profile.findViewById(R.id.infotitrShowMoaref).performClick();
        Dialog how = ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.howMoref), ((TextView) how.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void episodeLinksFromRootPartAndFormat() {
        home();
        // Opens the mo database that home() had the launcher copy, with flags 0, which is
        // read-write, so rows can be added.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("mo").getPath(), null, 0);
        // the first series' stored root, with other parts and formats
        Object[][] rows = {{5, "{\"1\":\"E01\",\"2\":\"E02\",\"4\":\"E04\"}", " mp 4 "}, {6, "{\"1\":\"E03\"}", null},
                {7, "{\"2\":\"E02\"}", "mp4"}};
        // Each row is {new id, part JSON, format}. Traced against the expected list below: id 5
        // has keys 1, 2 and 4 with format " mp 4 " and yields only E01.mp4 and E02.mp4; id 6 has a
        // null format and yields E03 with no extension; id 7 has only key 2 and yields no links.
        for (Object[] r : rows) {
            // Copies every other column from series 1, so the new rows share its root; the ?
            // values fill id, part and format in that order.
            db.execSQL("INSERT INTO series (id, name, logo, year, ekran, howpart, summer, root, part, member, format) "
                    + "SELECT ?, name, logo, year, ekran, howpart, summer, root, ?, member, ? FROM series WHERE id = 1", r);
        }
        db.close();
        String root = "http://series.example/files/narenj-alley/";
        List<List<String>> expected = Arrays.asList(Arrays.asList(root + "E01.mp4", root + "E02.mp4"),
                Arrays.asList(root + "E03"), Arrays.<String>asList());
        for (int i = 0; i < rows.length; i++) {
            // as addapterListSer builds it, here before the poster has loaded
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesShow.class);
            // Builds the intent by hand with a null "bit" extra, so the links are derived with no
            // poster bytes.
            intent.putExtra("numItem", (int) rows[i][0]);
            intent.putExtra("bit", (byte[]) null);
            assertEquals(expected.get(i), links((SeriesShow) AppHost.open(intent)));
        }
    }

    @Test
    public void episodesAfter1399NeedThreeReferrals() {
        device();
        divert home = home();
        // The home page's own series row, used here instead of the series grid.
        RecyclerView row = home.findViewById(R.id.recyMainSer);
        // 1399 plays without referrals
        SeriesShow snowy = open(home, row, 1);
        // The second episode of the series at row position 1 opens the player with its E02 URL.
        infoVideo video = (infoVideo) playEpisode(snowy, 1).getSerializableExtra("playbylink");
        assertEquals("http://series.example/files/snowy-days/E02.mp4", video.getUrlChannel());
        // 1401: the dialog pointing to Profile, with no folder and with two referrals
        SeriesShow paper = open(home, row, 0);
        // The first card's episodes show the referral dialog, whose message names the three-person
        // requirement.
        assertTrue(((TextView) referralDialog(paper).findViewById(android.R.id.message)).getText().toString().contains("سه نفر"));
        referrals(2);
        // With two entries the tap still shows the dialog; it is dismissed so the next tap starts
        // clean.
        referralDialog(paper).dismiss();
        referrals(3);
        // referrals(3) replaced the two-count entry, and the first episode now opens the player in
        // mode 1.
        video = (infoVideo) playEpisode(paper, 0).getSerializableExtra("playbylink");
        assertEquals(1, video.getMode());
        assertEquals("شهر کاغذی* قسمت 1", video.getNameChannel());
        assertEquals("http://series.example/files/paper-city/E01.mp4", video.getUrlChannel());
    }

    @Test
    public void referralCountNeedsThreeEntriesNamedWithTheDeviceId() {
        Application app = device();
        assertFalse(radio.getinfo(app)); // no folder
        referrals(2);
        // Across these three calls, getinfo is false with no folder and with a count of 2, and
        // true with a count of 3.
        assertFalse(radio.getinfo(app));
        referrals(3);
        assertTrue(radio.getinfo(app));
    }

    @Test
    public void episodeDownloadFailureAndAWholeAnswerToAResume() throws Exception {
        ShowSerisList grid = (ShowSerisList) tile(home(), "series");
        SeriesShow page = open(grid, grid.findViewById(R.id.recySerList), 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(Environment.getExternalStorageDirectory(), "GBTEL Movie/کوچه نارنج/2/کوچه نارنج2.mp4");
        byte[] whole = served("series.example/files/narenj-alley/E02.mp4");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        // Binding port 0 and closing at once yields a local port with nothing listening, so
        // requests sent through it as proxy fail.
        closed.close();
        // With first set to 100 and a latch already at zero, the server sends the whole body with
        // status 200 in two writes, whatever Range header the request carries.
        HttpServer ignoresRange = slowServer(whole, 100, new CountDownLatch(0));
        String port = System.getProperty("http.proxyPort");
        try {
            // no network: the user is told the download failed
            ShadowToast.reset();
            Intent second = download(page, 1);
            // The port is switched only after the tap has recorded the intent; the failing fetch
            // happens in startService.
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
            startService(second);
            // Waits for any toast to appear, then checks that it is the download-error toast.
            assertTrue(AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
            assertEquals("خطا در دانلود", ShadowToast.getTextOfLatestToast());
            // a part on disk, and a server that answers the range with the whole file
            video.getParentFile().mkdirs();
            // A 300-byte head of the real file on disk gives the service a partial download to
            // resume.
            Files.write(video.toPath(), Arrays.copyOf(whole, 300));
            second = download(page, 1);
            System.setProperty("http.proxyPort", "" + ignoresRange.getAddress().getPort());
            ShadowToast.reset();
            startService(second);
            assertTrue(AppHost.idleUntil(() -> "دانلود تکمیل شد".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // The file must equal the body exactly, so the 300 bytes already on disk are not kept
            // in front of the full answer.
            assertTrue(Arrays.equals(whole, Files.readAllBytes(video.toPath())));
        } finally {
            System.setProperty("http.proxyPort", port);
            ignoresRange.stop(0);
        }
    }
}
