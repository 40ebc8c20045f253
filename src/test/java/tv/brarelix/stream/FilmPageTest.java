/*
 * Drives the film page, its player and its download service end to end under Robolectric, against
 * files served by the stub server through the `http.proxyPort` system property. The static helpers
 * open a film page (from the home grid or from a built intent), tap its play and download rows,
 * run the requested `DownloadMovie` service and read back notifications and served bytes; the
 * tests chain them in that order. Shared state lives outside the objects: the "movie" preferences'
 * `status`, files under external storage and the app's files folder, and the proxy port. Tests
 * that swap the proxy port restore it in `finally`.
 */
package tv.brarelix.stream;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.brarelix.stream.FilmListsTest.idle;
import static tv.brarelix.stream.FilmListsTest.text;

/**
 * The film page, its player and its download, reached from the foreign grid; the play
 * mode the subtitle state picks, the referral check in front of the films, a resumed and a stopped
 * download.
 */
public class FilmPageTest extends StandInTest {
    /**
     * Path under the stub server's root of the 480p file; `served(VIDEO)` reads it so a finished
     * 480p download can be compared byte for byte.
     */
    static final String VIDEO = "movies.example/files/cold-signal.480p.mp4";
    /** Opens the film page of the foreign grid's first poster (the newest film, "Cold Signal"). */
    static Movie_Activity filmFromGrid() {
        // Taps the "cinema" tile on home, then waits a fixed 300 ms (the condition never holds) so
        // the grid has laid out children before `getChildAt(0)` is read.
        ShowListMovie list = (ShowListMovie) tile(home(), "cinema");
        AppHost.idleUntil(() -> false, 300);
        RecyclerView grid = list.findViewById(R.id.listMovieOrginal);
        grid.getChildAt(0).findViewById(R.id.cardViewMovie).performClick();
        Movie_Activity film = (Movie_Activity) AppHost.open(shadowOf(list).getNextStartedActivity());
        // Waits for both the shown layout and a `status` other than 404; an unset status reads as
        // 0 and also passes.
        AppHost.idleUntil(() -> film.findViewById(R.id.layoutMovie).getVisibility() == View.VISIBLE
                && film.getSharedPreferences("movie", 0).getInt("status", 0) != 404, 15000);
        return film;
    }

    /** The film page of one en row, opened with the intent adapter_movie builds (no poster bytes yet). */
    static Movie_Activity film(String link, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Movie_Activity.class);
        intent.putExtra("link", link);
        // No poster bytes are passed, so the page has to load without them.
        intent.putExtra("bit", (byte[]) null);
        // The id travels as a String, built by concatenation, not as an int extra.
        intent.putExtra("id", "" + id);
        Movie_Activity film = (Movie_Activity) AppHost.open(intent);
        AppHost.idleUntil(() -> film.findViewById(R.id.layoutMovie).getVisibility() == View.VISIBLE, 10000);
        AppHost.idleUntil(() -> false, 500); // the subtitle probe answers
        return film;
    }

    /**
     * Precondition: the dialog has been idled so its 480 list has rows. `getNextStartedActivity`
     * consumes the recorded intent, so each call reads the player intent of its own tap.
     */
    static infoVideo playFirstLink(Movie_Activity film, Dialog dialog) {
        ((RecyclerView) dialog.findViewById(R.id.MovieList480)).getChildAt(0).performClick();
        return (infoVideo) shadowOf(film).getNextStartedActivity().getSerializableExtra("playbylink");
    }

    @Test
    public void filmPageCardsRowsStripsTrailerPlayAndDownloadDialogs() {
        Movie_Activity film = filmFromGrid();
        // The grid's first card opens the newest film, whose title ends up on the collapsing
        // toolbar.
        assertEquals("Cold Signal", ((CollapsingToolbarLayout) film.findViewById(R.id.collapsingMovie)).getTitle().toString());
        assertEquals("خلاصه داستان: فیلمی علمی تخیلی که در 133 دقیقه روایت می شود.", text(film, R.id.summartText));
        assertEquals("R", text(film, R.id.rangContent));
        assertEquals("6.5", text(film, R.id.rateContent));
        assertEquals("2019", text(film, R.id.dataContent));
        // The duration carries a trailing mark after the minutes, as rendered by the page.
        assertEquals("133ˈ", text(film, R.id.durationContent));
        assertEquals("علمی تخیلی  ترسناک  دلهره آور  ", text(film, R.id.catgoryMovie));
        assertEquals("سوئد، دانمارک، اسپانیا", text(film, R.id.CountryMovie));
        assertEquals("سوئدی  انگلیسی  ", text(film, R.id.LangMovie));
        assertEquals("2019 (1398)", text(film, R.id.DateMovie));
        assertEquals("36,619", text(film, R.id.MemberMovie));
        RecyclerView cast = film.findViewById(R.id.persionMovieList);
        RecyclerView photos = film.findViewById(R.id.picMovieList);
        assertEquals(3, cast.getAdapter().getItemCount());
        assertEquals(2, photos.getAdapter().getItemCount());
        // A fixed wait so the cast list has bound its child views before the first one is read.
        AppHost.idleUntil(() -> false, 300);
        assertEquals("Omid Rahmani", ((TextView) cast.getChildAt(0).findViewById(R.id.txtNamePersin)).getText().toString());
        // A page with all its data writes 200 under `status`; the page with missing parts in the
        // next test writes 404.
        assertEquals(200, film.getSharedPreferences("movie", 0).getInt("status", 0));

        film.findViewById(R.id.buttonTrailer).performClick();
        infoVideo trailer = (infoVideo) shadowOf(film).getNextStartedActivity().getSerializableExtra("playbylink");
        // The trailer button sends mode 5 with the trailer URL; rows of the play dialog send modes
        // 1, 3 or 4.
        assertEquals(5, trailer.getMode());
        assertEquals("http://movies.example/trailers/cold-signal.mp4", trailer.getUrlChannel());

        film.findViewById(R.id.playMovie).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        // The chooser text follows the stored status: `command_chooser_200` here,
        // `command_chooser_404` for the page without data.
        assertEquals(film.getString(R.string.command_chooser_200), ((TextView) dialog.findViewById(R.id.commendChoose)).getText().toString());
        int[] lists = {R.id.MovieList480, R.id.MovieList720, R.id.MovieList1080};
        for (int l : lists) {
            assertEquals(1, ((RecyclerView) dialog.findViewById(l)).getAdapter().getItemCount());
        }
        RecyclerView l720 = dialog.findViewById(R.id.MovieList720);
        assertEquals("BluRay 720p", ((TextView) l720.getChildAt(0).findViewById(R.id.infoLinkMovie)).getText().toString());
        // The 720 row of a film with a site subtitle plays in mode 3, carrying the subtitle URL as
        // `subInfo`.
        l720.getChildAt(0).performClick();
        infoVideo play = (infoVideo) shadowOf(film).getNextStartedActivity().getSerializableExtra("playbylink");
        assertEquals(3, play.getMode());
        assertEquals("http://movies.example/files/cold-signal.720p.mp4", play.getUrlChannel());
        assertEquals("http://subs.example/sub/8.srt", play.getSubInfo());
        dialog.dismiss();

        // The storage permission is granted before the tap so the download dialog opens directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        film.findViewById(R.id.downloadMovie).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        idle();
        // The subtitle checkbox shows because this film has a site subtitle.
        assertEquals(View.VISIBLE, download.findViewById(R.id.chooseSubDownload).getVisibility());
        RecyclerView d1080 = download.findViewById(R.id.MovieList1080Download);
        d1080.getChildAt(0).performClick();
        // The service is only recorded here, not run; `startService` below is what creates and
        // starts it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadMovie.class.getName(), service.getComponent().getClassName());
        assertEquals("http://movies.example/files/cold-signal.1080p.mp4", service.getStringExtra("link"));
        // The folder name is the title followed by the row's quality label in parentheses: "Cold
        // Signal" + "(BluRay 1080p)".
        assertEquals("Cold Signal(BluRay 1080p)", service.getStringExtra("folderName"));
        assertEquals("mp4", service.getStringExtra("format"));
    }

    @Test
    public void playModeFollowsSubtitleStateAndIranianPageWithoutDirectLink() throws Exception {
        // Reset so the latest toast can only come from this page.
        ShadowToast.reset();
        Movie_Activity film = film("http://movies.example/movie/akharin-ghatar/", 7);
        // Iranian film outside the Iranian section: no download, a hint instead
        assertEquals(View.INVISIBLE, film.findViewById(R.id.backgrandShowDownloadMovie).getVisibility());
        assertEquals("جهت مشاهده و دانلود فیلم های ایرانی به بخش سینمای ایران مراجعه کنید", ShadowToast.getTextOfLatestToast());
        // the page has no date, votes, photos, cast, trailer, 720 nor 1080 links
        for (int id : new int[]{R.id.l4, R.id.l5, R.id.imgPhoto, R.id.persionCard, R.id.buttonTrailer}) {
            assertEquals(View.GONE, film.findViewById(id).getVisibility());
        }
        // This page lacks date, votes, cast and the higher qualities, and stores status 404.
        assertEquals(404, film.getSharedPreferences("movie", 0).getInt("status", 0));

        film.findViewById(R.id.playMovie).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        TextView say = dialog.findViewById(R.id.commendChoose);
        assertEquals(film.getString(R.string.command_chooser_404), say.getText().toString());
        // The 404 chooser text is drawn in opaque red, 0xffd00000.
        assertEquals(0xffd00000, say.getCurrentTextColor());
        assertEquals(View.GONE, dialog.findViewById(R.id.title720).getVisibility());
        // With no subtitle chosen the first 480 row plays in mode 1 with a null `subInfo`.
        infoVideo plain = playFirstLink(film, dialog);
        assertEquals(1, plain.getMode());
        assertNull(plain.getSubInfo());

        // a subtitle of the phone's own, picked with the chooser
        File srt = new File(Environment.getExternalStorageDirectory(), "akharin-ghatar.fa.srt");
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nسلام\n".getBytes("UTF-8"));
        // A non-srt file beside the srt; the chooser list must leave it out.
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        dialog.findViewById(R.id.chooseSub).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // `find` walks the chooser's decor view for its ListView, whose adapter items are the
        // offered file names.
        ListView files = find(chooser.getWindow().getDecorView(), ListView.class);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            shown.add(files.getAdapter().getItem(i));
        }
        assertTrue(shown.toString(), shown.contains("akharin-ghatar.fa.srt") && !shown.contains("notes.txt"));
        // Selects the srt by its shown position; the positive button then confirms the choice.
        files.performItemClick(null, shown.indexOf("akharin-ghatar.fa.srt"), 0);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("akharin-ghatar.fa.srt انتخاب شد", ShadowToast.getTextOfLatestToast());
        infoVideo local = playFirstLink(film, dialog);
        // A phone-picked subtitle switches the same row to mode 4, with the file's absolute path
        // as `subInfo`.
        assertEquals(4, local.getMode());
        assertEquals(srt.getAbsolutePath(), local.getSubInfo());
        assertEquals("http://movies.example/files/akharin-ghatar.480p.mp4", local.getUrlChannel());
    }

    /** Opens the player with the intent its caller built: "idle", or its state and tracks once it is ready. */
    static String play(Intent intent) {
        // Builds and sets up the player activity. A player still idle right after setup never
        // started preparing and yields "idle"; otherwise it waits up to 10 s for READY and returns
        // "state uri [mimes]", where state 3 is `Player.STATE_READY`.
        ActivityController<ShowInfoTv2> c = Robolectric.buildActivity(ShowInfoTv2.class, intent).setup();
        SimpleExoPlayer player = c.get().player;
        String result = "idle";
        if (player.getPlaybackState() != Player.STATE_IDLE) {
            AppHost.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY, 10000);
            List<String> tracks = new ArrayList<>();
            for (int i = 0; i < player.getCurrentTrackGroups().length; i++) {
                // Only the first format of each track group is listed, so a video with audio and a
                // subrip track gives "[audio/mp4a-latm, application/x-subrip]".
                tracks.add(player.getCurrentTrackGroups().get(i).getFormat(0).sampleMimeType);
            }
            result = player.getPlaybackState() + " " + player.getCurrentMediaItem().playbackProperties.uri + " " + tracks;
        }
        // Tears the activity down so each call leaves no player running for the next.
        c.pause().stop().destroy();
        return result;
    }

    @Test
    public void trailerPlaysFromTheFilmPage() {
        Movie_Activity film = filmFromGrid();
        film.findViewById(R.id.buttonTrailer).performClick();
        Intent trailer = shadowOf(film).getNextStartedActivity();
        ActivityController<ShowInfoTv2> c = Robolectric.buildActivity(ShowInfoTv2.class, trailer).setup();
        ShowInfoTv2 player = c.get();
        // The player's title is the page's trailer prefix followed by the film name.
        assertEquals("تریلر فیلم Cold Signal", text(player, R.id.title2));
        assertTrue(AppHost.idleUntil(() -> player.player.getPlaybackState() == Player.STATE_READY, 10000));
        assertEquals("http://movies.example/trailers/cold-signal.mp4", player.player.getCurrentMediaItem().playbackProperties.uri.toString());
        c.pause().stop().destroy();
    }

    @Test
    public void referralCheckKeepsFilmsFromPlayingUntilThreeReferrals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device has its ANDROID_ID, the referral folder's entries carry it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0e1a7d4c33");
        File srt = new File(Environment.getExternalStorageDirectory(), "local.srt");
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nسلام\n".getBytes("UTF-8"));
        List<Intent> plays = new ArrayList<>();
        // as adapter_listLinkMovie builds them: no subtitle, the site's subtitle, a local one
        Object[][] modes = {{1, null}, {3, "http://subs.example/sub/8.srt"}, {4, srt.getAbsolutePath()}};
        // The three intents differ only in mode and `subInfo`; URL, name and id are the same for
        // all three.
        for (Object[] m : modes) {
            infoVideo v = new infoVideo();
            v.setMode((Integer) m[0]);
            v.setSubInfo((String) m[1]);
            v.setNameChannel("Cold Signal");
            v.setUrlChannel("http://movies.example/files/cold-signal.720p.mp4");
            v.setId("8");
            plays.add(new Intent(app, ShowInfoTv2.class).putExtra("playbylink", v));
        }
        // With no referral entries present, none of the three modes starts the player.
        for (Intent play : plays) {
            assertEquals("idle", play(play));
        }
        // Referral entries are empty files in the "radio" folder of the app's files dir.
        File referrals = new File(app.getFilesDir(), "radio");
        referrals.mkdirs();
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The name is a leading count, the device id and a fixed suffix; with a count of 2 the
        // player still stays idle.
        File two = new File(referrals, "2" + id + "k7q");
        two.createNewFile();
        assertEquals("idle", play(plays.get(0)));
        // The 2 entry is removed so the only entry left carries a count of 3.
        two.delete();
        new File(referrals, "3" + id + "k7q").createNewFile();
        // The leading 3 is `STATE_READY`; mode 1 shows only the audio track, while modes 3 and 4
        // add a subrip track from the site's or the local subtitle.
        String ready = "3 http://movies.example/files/cold-signal.720p.mp4 [audio/mp4a-latm";
        assertEquals(ready + "]", play(plays.get(0)));
        assertEquals(ready + ", application/x-subrip]", play(plays.get(1)));
        assertEquals(ready + ", application/x-subrip]", play(plays.get(2)));
    }

    /** From the film page: download, the 480p row (with the subtitle box as asked); returns the service's intent. */
    static Intent askDownload(Movie_Activity film, boolean subtitle) {
        // The box is set before the row tap, since the tap is what records the service intent and
        // its extras.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        film.findViewById(R.id.downloadMovie).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        ((CheckBox) dialog.findViewById(R.id.chooseSubDownload)).setChecked(subtitle);
        ((RecyclerView) dialog.findViewById(R.id.MovieList480Download)).getChildAt(0).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Plays the system's part: starts the service the app asked for. */
    static void startService(Intent intent) {
        // Stands in for the system: `create()` and then `onStartCommand` with flags 0 and start id
        // 1.
        Robolectric.buildService(DownloadMovie.class, intent).create().startCommand(0, 1);
    }

    static File filmFolder() {
        // The 480p row's download folder under external storage, named as in the `folderName`
        // extra.
        return new File(Environment.getExternalStorageDirectory(), "ExampleTV Movie/Cold Signal(WEB-DL 480p)");
    }

    static byte[] served(String path) throws Exception {
        // Paths are given as host plus path, resolved against the stub server's root.
        return Files.readAllBytes(StubServer.defaultRoot().resolve(path));
    }

    /** A text of download notification 2 as it shows, or null when it is gone. */
    static String notificationText(int id) {
        Application app = RuntimeEnvironment.getApplication();
        // Download notifications are posted under id 2; the shadow manager returns null once it is
        // cancelled.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        if (n == null) {
            return null;
        }
        // Inflates the notification's RemoteViews into a throwaway parent so its TextViews can be
        // read.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadLandsInTheFilmFolderWithProgressAndSubtitle() throws Exception {
        Movie_Activity film = filmFromGrid();
        ShadowToast.reset();
        startService(askDownload(film, true));
        // the progress reaches the panel and the notification as the bytes arrive
        View panel = film.findViewById(R.id.infoDownload);
        TextView percent = film.findViewById(R.id.txtShowDarsadDownload);
        // Steps the main looper one task at a time, sleeping 5 ms when idle, so the test stops at
        // a mid-download state rather than running straight to completion; it gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!(panel.getVisibility() == View.VISIBLE && !percent.getText().toString().equals("0%")) && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask(); // one message at a time
            }
        }
        assertEquals("Cold Signal", text(film, R.id.nameMovieDownloding));
        assertEquals("0.1 mb / 0.3 mb ", text(film, R.id.txtShowMbDownload));
        int shown = Integer.parseInt(percent.getText().toString().replace("%", ""));
        // A value strictly between 0 and 100 proves the state was caught during the copy.
        assertTrue(shown > 0 && shown < 100);
        assertEquals(shown, ((ProgressBar) film.findViewById(R.id.progressShowDownload)).getProgress());
        assertEquals("Cold Signal", notificationText(R.id.nameNotifi));
        assertEquals(shown + "%", notificationText(R.id.darsadNotifi));

        // The completion toast marks the end of the copy and of the subtitle download.
        assertTrue(AppHost.idleUntil(() -> "دانلود تکمیل شد".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Arrays.equals(served(VIDEO), Files.readAllBytes(new File(filmFolder(), "Cold Signal.mp4").toPath())));
        // the subtitle stands beside its video
        assertTrue(Arrays.equals(served("subs.example/sub/8.srt"), Files.readAllBytes(new File(filmFolder(), "Cold Signal.srt").toPath())));
        // On completion the panel hides and notification 2 is cancelled.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertNull(notificationText(R.id.nameNotifi));
    }

    @Test
    public void partDownloadResumesWithRangeAndStopStopsTheCopy() throws Exception {
        Movie_Activity film = filmFromGrid();
        byte[] whole = served(VIDEO);
        File video = new File(filmFolder(), "Cold Signal.mp4");
        filmFolder().mkdirs();
        // A partial file holding the first 100000 bytes; the result must equal the whole file, so
        // the copy continues from the part.
        Files.write(video.toPath(), Arrays.copyOf(whole, 100000));
        ShadowToast.reset();
        startService(askDownload(film, false));
        assertTrue(AppHost.idleUntil(() -> "دانلود تکمیل شد".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Arrays.equals(whole, Files.readAllBytes(video.toPath())));

        // stop while the server is half way: the rest of the body is not written
        video.delete();
        // The latch is released only after the stop tap, so the slow server is still held while
        // the test stops.
        CountDownLatch resume = new CountDownLatch(1);
        HttpServer slow = slowServer(whole, 60000, resume);
        // Saved so `finally` can restore the stub server's proxy port.
        String port = System.getProperty("http.proxyPort");
        // Asked while the stub proxy is in place, so the dialog loads normally; only the service's
        // copy then goes to the slow server.
        Intent download = askDownload(film, false);
        System.setProperty("http.proxyPort", "" + slow.getAddress().getPort());
        try {
            startService(download);
            View panel = film.findViewById(R.id.infoDownload);
            // Waits until more than 30000 bytes are on disk, so the stop happens mid-body.
            assertTrue(AppHost.idleUntil(() -> panel.getVisibility() == View.VISIBLE && video.length() > 30000, 10000));
            film.findViewById(R.id.stopDownload).performClick();
            assertEquals(View.INVISIBLE, panel.getVisibility());
            resume.countDown();
            // `downloadTask` is the service's static task; FINISHED means its background work has
            // ended after the stop.
            assertTrue(AppHost.idleUntil(() -> DownloadMovie.downloadTask.getStatus() == AsyncTask.Status.FINISHED, 10000));
            AppHost.idleUntil(() -> false, 300);
            // The bound is the 60000 passed to `slowServer` plus 1024 bytes; a copy that went on
            // after the stop would pass it.
            assertTrue(video.length() + " bytes", video.length() <= 61024);
            assertEquals(View.INVISIBLE, panel.getVisibility());
            assertNull(notificationText(R.id.nameNotifi));
        } finally {
            System.setProperty("http.proxyPort", port);
            slow.stop(0);
        }
    }

    @Test
    public void failedDownloadSaysSoAndAWholeAnswerToAResumeReplacesThePart() throws Exception {
        Movie_Activity film = filmFromGrid();
        // the subtitle box is ticked and the row tapped twice: each tap asks for the film
        askDownload(film, true);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.MovieList480Download)).getChildAt(0).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("http://movies.example/files/cold-signal.480p.mp4", download.getStringExtra("link"));
        String port = System.getProperty("http.proxyPort");
        // Bound and then closed, so its port is free and connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        byte[] whole = served(VIDEO);
        // A latch at zero never holds the server back.
        HttpServer ignoresRange = slowServer(whole, 1000, new CountDownLatch(0));
        try {
            // no network: the user is told the download failed
            AppHost.idleUntil(() -> false, 500);
            ShadowToast.reset();
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
            startService(download);
            // Any toast ends the wait; the next line checks it is the failure text.
            assertTrue(AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
            assertEquals("خطا در دانلود", ShadowToast.getTextOfLatestToast());
            // a part on disk, and a server that answers the range with the whole file
            File video = new File(filmFolder(), "Cold Signal.mp4");
            filmFolder().mkdirs();
            Files.write(video.toPath(), Arrays.copyOf(whole, 100000));
            // The stub proxy is restored before the dialog is asked, then swapped for the server
            // that ignores ranges.
            System.setProperty("http.proxyPort", port);
            download = askDownload(film, false);
            System.setProperty("http.proxyPort", "" + ignoresRange.getAddress().getPort());
            ShadowToast.reset();
            startService(download);
            assertTrue(AppHost.idleUntil(() -> "دانلود تکمیل شد".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // Whole equals the file, so the full answer replaced the 100000-byte part instead of
            // being appended to it.
            assertTrue(Arrays.equals(whole, Files.readAllBytes(video.toPath())));
        } finally {
            System.setProperty("http.proxyPort", port);
            ignoresRange.stop(0);
        }
    }

    static long playbackThreads() {
        // Counts live threads named "ExoPlayer:Playback", the name of ExoPlayer's internal
        // playback thread; a drop after destroy shows a player was released.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ExoPlayer:Playback")).count();
    }

    @Test
    public void trailerLongPressAndThePlayerAfterAnErrorAPauseAndItsEnd() throws Exception {
        Movie_Activity film = filmFromGrid();
        // `performLongClick` returns true only when a long-click listener handled it.
        assertTrue(film.findViewById(R.id.buttonTrailer).performLongClick());
        Intent trailer = shadowOf(film).getNextStartedActivity();
        infoVideo asked = (infoVideo) trailer.getSerializableExtra("playbylink");
        assertEquals("http://movies.example/trailers/cold-signal.mp4 Cold Signal", asked.getUrlChannel() + " " + asked.getNameChannel());
        // the site answers a page instead of the video while `pages` lasts, then the 5.8 s film
        byte[] video = served(VIDEO);
        // Pages left to serve before the video; with 1 the first request gets the html body, and
        // every later one the video.
        AtomicInteger pages = new AtomicInteger(1);
        AtomicInteger asks = new AtomicInteger();
        // Binds the loopback address on a free port and becomes the proxy, so the player's
        // requests reach it.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", ex -> {
            asks.incrementAndGet();
            // `getAndDecrement` checks the old value: at 1 the first request sees 1 and gets the
            // page, the next sees 0 and gets the video.
            byte[] body = pages.getAndDecrement() > 0 ? "<html>busy</html>".getBytes() : video;
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        site.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + site.getAddress().getPort());
        try {
            ActivityController<ShowInfoTv2> c = Robolectric.buildActivity(ShowInfoTv2.class, trailer).setup();
            SimpleExoPlayer player = c.get().player;
            View error = c.get().findViewById(R.id.error_layout);
            assertTrue(AppHost.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY, 10000));
            // The 5.8 s film shows as "0:00:05", the whole seconds only.
            assertEquals("0:00:05", text(c.get(), R.id.duration2));
            // away and back
            c.pause();
            // Pausing the activity shows the error layout; resuming and reaching READY hides it
            // again.
            assertEquals(View.VISIBLE, error.getVisibility());
            c.resume();
            assertTrue(AppHost.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY, 10000));
            assertEquals(View.INVISIBLE, error.getVisibility());
            // a seek stays where it was put
            player.seekTo(3000);
            AppHost.idleUntil(() -> false, 300);
            // The position is read after 300 ms of idling, so it must not have fallen back before
            // 3000 ms.
            assertTrue(player.getCurrentPosition() + " ms", player.getCurrentPosition() >= 3000);
            // Counted before teardown; the wait below requires fewer playback threads once this
            // player is destroyed.
            long threads = playbackThreads();
            c.pause().stop().destroy();
            assertTrue(AppHost.idleUntil(() -> playbackThreads() < threads, 5000));

            // only pages: the error stays on screen, and the site is asked no more
            pages.set(1000);
            ActivityController<ShowInfoTv2> d = Robolectric.buildActivity(ShowInfoTv2.class, trailer).setup();
            AppHost.idleUntil(() -> false, 1500);
            // Requests are counted after 1500 ms and again after another 1000 ms; an unchanged
            // count shows the player stopped asking, while it stays IDLE with the error shown.
            int seen = asks.get();
            AppHost.idleUntil(() -> false, 1000);
            assertEquals(seen, asks.get());
            assertEquals(Player.STATE_IDLE, d.get().player.getPlaybackState());
            assertEquals(View.VISIBLE, d.get().findViewById(R.id.error_layout).getVisibility());
            d.pause().stop().destroy();
        } finally {
            System.setProperty("http.proxyPort", port);
            site.stop(0);
        }
    }
}
