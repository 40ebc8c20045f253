/*
 * Covers the IPTV part of the app end to end under Robolectric. This includes the help screen that
 * lists playlists saved under files/iptv, importing a playlist from storage or from a link, and
 * the bank of ready-made playlists. It also covers the Show_m3u channel grid with its per-channel
 * reachability check and the ShowInfoTv3 player screen. Requests to the BANK address and to
 * iptv.example get canned answers, and one test reads such a file straight from StubServer's
 * default root. Another test routes requests through a local HttpServer by changing
 * http.proxyPort. The helpers at the end read the grid through its adapterm3u view holders, whose
 * tvm3u item carries the channel name and its status code.
 */
package tv.brarelix.stream;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.util.MimeTypes;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved playlists (help), the playlist bank, the playlist screen and the IPTV player. */
public class IptvTest extends StandInTest {
    /**
     * Base address of the playlist bank. The tests use 1.m3u to 4.m3u from it and rely on 9.m3u
     * answering 404.
     */
    static final String BANK = "http://streaming.example/user/uploads/";
    @Test
    public void helpListsImportsAndDownloadsPlaylistsFromHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // help lists the files in files/iptv by name, so a playlist written here shows up as Saved
        // when the screen opens.
        File iptv = new File(app.getFilesDir(), "iptv");
        iptv.mkdirs();
        write(new File(iptv, "Saved"), "#EXTM3U\n#EXTINF:-1,Sport One\nhttp://iptv.example/live/sport1/index.m3u8\n");
        divert home = home();
        home.getWindow().getDecorView().findViewWithTag("iptv").performClick();
        help help = (help) AppHost.open(shadowOf(home).getNextStartedActivity());
        assertEquals(list("Saved"), fileNames(help));

        // import a local .m3u through the file chooser
        File external = Environment.getExternalStorageDirectory();
        external.mkdirs();
        write(new File(external, "news.m3u"), "#EXTINF:-1,News\nhttp://iptv.example/live/world/index.m3u8\n");
        // The first menu item opens a file chooser over external storage. Picking news.m3u and
        // confirming copies it in, listed without its extension as news.
        help.findViewById(R.id.menu_itemM3u1).performClick();
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The row is located by the adapter's item text, so the order of any other files in
        // storage does not matter.
        ListView files = find(chooser.getWindow().getDecorView(), ListView.class);
        int row = names(files).indexOf("news.m3u");
        files.performItemClick(null, row, row);
        chooser.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The import finishes on a later turn of the looper, so the test idles until a second file
        // is listed.
        AppHost.idleUntil(() -> fileNames(help).size() == 2, 2000);
        assertEquals(list("Saved", "news"), fileNames(help));

        // download a link given in the dialog
        help.findViewById(R.id.menu_itemM3u2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittxtm3u)).setText(BANK + "1.m3u");
        ((EditText) dialog.findViewById(R.id.edittxtm3uName)).setText("Sport");
        // With a valid .m3u link and a name, the dialog downloads the playlist and saves it under
        // that name.
        dialog.findViewById(R.id.btnchekm3u).performClick();
        // 10 s allows for the download. Afterwards the Sport file holds the bank's playlist, which
        // includes Arena Sport, and the progress bar is hidden again.
        assertTrue(AppHost.idleUntil(() -> fileNames(help).size() == 3, 10000));
        assertEquals(list("Saved", "Sport", "news"), fileNames(help));
        assertTrue(read(new File(iptv, "Sport")).contains("Arena Sport"));
        assertEquals(View.INVISIBLE, help.findViewById(R.id.progressm3u).getVisibility());

        // Both the bank button and the third menu item must open BankM3u.
        help.findViewById(R.id.gotobank).performClick();
        assertEquals(BankM3u.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(R.id.menu_itemM3u3).performClick();
        assertEquals(BankM3u.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // the TV list's IPTV icon opens the same screen
        home.getWindow().getDecorView().findViewWithTag("irantv").performClick();
        Activity tvList = AppHost.open(shadowOf(home).getNextStartedActivity());
        tvList.findViewById(R.id.ipTVS1).performClick();
        assertEquals(help.class.getName(), shadowOf(tvList).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkDialogRefusesBadLinkAndEmptyNameAndReportsFailedDownload() {
        help help = (help) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), help.class));
        help.findViewById(R.id.menu_itemM3u2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText link = dialog.findViewById(R.id.edittxtm3u);
        EditText name = dialog.findViewById(R.id.edittxtm3uName);
        View check = dialog.findViewById(R.id.btnchekm3u);

        // A .m3u8 address fails the link check, so the dialog stays open with an error on the link
        // field.
        link.setText(BANK + "1.m3u8");
        name.setText("Sport");
        check.performClick();
        assertEquals("لینک درست نیست", link.getError().toString());
        assertTrue(dialog.isShowing());

        link.setText(BANK + "1.m3u");
        // A name made only of spaces is refused like an empty one, so the name is checked after
        // trimming.
        name.setText("  ");
        check.performClick();
        assertEquals("یک نام دلخواه انتخاب کنید", name.getError().toString());
        assertTrue(dialog.isShowing());

        link.setText(BANK + "9.m3u"); // the stand-in answers 404
        name.setText("Missing");
        // On a 404 the dialog closes at once, the failure is reported by a toast once the download
        // ends, and no file is saved.
        check.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppHost.idleUntil(() -> "مشکلی در دریافت بوجود امده است".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, fileNames(help).size());
    }

    @Test
    public void bankCardsOpenPlaylistsAndSiteButtonsOpenBrowser() {
        help help = (help) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), help.class));
        help.findViewById(R.id.gotobank).performClick();
        BankM3u bank = (BankM3u) AppHost.open(shadowOf(help).getNextStartedActivity());
        RecyclerView cards = bank.findViewById(R.id.listMyM3u);
        // The cards arrive on a later looper turn. The adapter holds four playlists, but only the
        // laid-out children are read below.
        AppHost.idleUntil(() -> cards.getChildCount() > 0, 3000);
        assertEquals(4, cards.getAdapter().getItemCount());
        View sport = null;
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            String label = ((TextView) card.findViewById(R.id.mozoDefultM3u)).getText().toString();
            labels.add(label);
            if (label.equals("ورزشی")) {
                sport = card;
            }
        }
        assertTrue(labels.containsAll(list("ورزشی", "بین الملل", "آمریکا"))); // the first three fit the screen
        ImageView picture = sport.findViewById(R.id.imageDefultM3u);
        // The card's image loads asynchronously over the network, so the test waits for a
        // drawable.
        assertTrue("the card's picture comes from the stand-in", AppHost.idleUntil(() -> picture.getDrawable() != null, 10000));

        // Tapping a card opens Show_m3u with the card's playlist address as the link extra; the
        // sport card carries 1.m3u.
        sport.findViewById(R.id.cardDefultM3u).performClick();
        Intent open = shadowOf(bank).getNextStartedActivity();
        assertEquals(Show_m3u.class.getName(), open.getComponent().getClassName());
        assertEquals(BANK + "1.m3u", open.getStringExtra("link"));

        // Both site buttons start ACTION_VIEW intents on fixed addresses.
        bank.findViewById(R.id.btnSiteM3u1).performClick();
        Intent site = shadowOf(bank).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.dailyiptvlist.com/", site.getDataString());
        bank.findViewById(R.id.btnJoinChanelM3u).performClick();
        assertEquals("http://telegram.me/example_channel", shadowOf(bank).getNextStartedActivity().getDataString());
    }

    @Test
    public void linkedPlaylistDownloadsChecksChannelsAndPlays() {
        Show_m3u show = openLink("1.m3u");
        // openLink has already waited until every channel was bound, so the download progress is
        // above zero and the spinner is hidden.
        assertTrue(((ProgressBar) show.findViewById(R.id.progressdownloadm3u)).getProgress() > 0);
        assertEquals(View.INVISIBLE, show.findViewById(R.id.progressm3uShow).getVisibility());
        RecyclerView grid = show.findViewById(R.id.recyclerm3u);
        assertEquals(list("Sport One", "Arena Sport", "Goal TV", "Match Radio"), channelNames(grid));
        // Each channel's status starts as "-1" and becomes the HTTP code its check got. The wait
        // ends once no row is pending.
        assertTrue(AppHost.idleUntil(() -> !channelStatuses(grid).contains("-1"), 15000));
        // Goal TV's address answers 404, so its row shows the no image, and the other three rows
        // answer 200.
        assertEquals(list("200", "200", "404", "200"), channelStatuses(grid));
        assertEquals(View.VISIBLE, channel(grid, "Sport One").okImage.getVisibility());
        assertEquals(View.VISIBLE, channel(grid, "Goal TV").noImage.getVisibility());

        // Sport One's m3u8 address opens the built-in player, with the channel passed as a
        // serializable infoVideo whose address is compared after trimming.
        channel(grid, "Sport One").cardView.performClick();
        Intent play = shadowOf(show).getNextStartedActivity();
        assertEquals(ShowInfoTv3.class.getName(), play.getComponent().getClassName());
        assertEquals("http://iptv.example/live/sport1/index.m3u8",
                ((infoVideo) play.getSerializableExtra("playbylink")).getUrlChannel().trim());
        // Match Radio is not played inside the app. Its address goes out as an ACTION_VIEW intent
        // typed video/ts for other apps.
        channel(grid, "Match Radio").cardView.performClick();
        Intent other = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("video/ts", other.getType());
        assertEquals("http://iptv.example/play?ch=match", other.getData().toString());

        // on a device with no player for it, the tap says so instead of crashing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        channel(grid, "Match Radio").cardView.performClick();
        assertEquals("برنامه ای برای پخش این شبکه پیدا نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPlaylistOpensAndDeletesAndAnotherAppsPlaylistIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(new File(app.getFilesDir(), "iptv"), "England");
        saved.getParentFile().mkdirs();
        // The England file is a copy of the bank's 4.m3u, read straight from StubServer's root. It
        // holds two channels.
        write(saved, read(new File(StubServer.defaultRoot().toFile(), "streaming.example/user/uploads/4.m3u")));
        help help = (help) AppHost.open(new Intent(app, help.class));
        RecyclerView files = help.findViewById(R.id.recyclerm3uList);
        AppHost.idleUntil(() -> files.getChildCount() == 1, 2000);
        // Opening a saved file shows the delete button. Pressing it removes the file and closes
        // the screen.
        files.getChildAt(0).performClick();
        Show_m3u show = (Show_m3u) AppHost.open(shadowOf(help).getNextStartedActivity());
        assertEquals(list("Cinema One", "Channel Four"), channelNames(show.findViewById(R.id.recyclerm3u)));
        assertEquals(View.VISIBLE, show.findViewById(R.id.deleteM3uFile).getVisibility());
        show.findViewById(R.id.deleteM3uFile).performClick();
        assertFalse(saved.exists());
        assertTrue(show.isFinishing());

        // another app hands over a link: the playlist can be saved under a name, or under the
        // link's file name when the name is left empty
        new File(app.getFilesDir(), "iptv").delete();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(BANK + "2.m3u"));
        // The manifest must send an ACTION_VIEW on an http .m3u address to Show_m3u; the screen is
        // then opened explicitly with setClass.
        assertEquals(Show_m3u.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Show_m3u outside = (Show_m3u) AppHost.open(view.setClass(app, Show_m3u.class));
        RecyclerView grid = outside.findViewById(R.id.recyclerm3u);
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 2, 10000));
        assertEquals(list("News 24", "Planet Docs"), channelNames(grid));
        assertEquals(View.VISIBLE, outside.findViewById(R.id.saveM3uFile).getVisibility());
        // The playlist is saved twice: once as World, and once with an empty name, which falls
        // back to the link's last segment without .m3u, giving 2.
        for (String name : new String[]{"World", ""}) {
            outside.findViewById(R.id.saveM3uFile).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edittxtm3uName)).setText(name);
            dialog.findViewById(R.id.btnchekm3u).performClick();
        }
        assertEquals("آیپی تیوی با نام 2 ذخیره شد ", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"World", "2"}) {
            // Both saves hold the downloaded playlist, whose channels include Planet Docs.
            assertTrue(read(new File(new File(app.getFilesDir(), "iptv"), name)).contains("Planet Docs"));
        }

        // a file from another app goes through the content resolver
        File local = new File(Environment.getExternalStorageDirectory(), "local.m3u");
        local.getParentFile().mkdirs();
        // This file has no #EXTM3U header, and its one channel must still be listed.
        write(local, "#EXTINF:-1,Local One\nhttp://iptv.example/live/world/index.m3u8\n");
        Show_m3u fromFile = (Show_m3u) AppHost.open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(local)).setClass(app, Show_m3u.class));
        assertEquals(list("Local One"), channelNames(fromFile.findViewById(R.id.recyclerm3u)));

        // a shared playlist whose address has no extension saves under its whole last segment
        Uri document = Uri.parse("content://com.example.documents/document/4711");
        // registerInputStream makes Robolectric's content resolver answer openInputStream for this
        // uri with the given bytes.
        shadowOf(app.getContentResolver()).registerInputStream(document,
                new ByteArrayInputStream("#EXTINF:-1,Shared One\nhttp://iptv.example/live/world/index.m3u8\n".getBytes(StandardCharsets.UTF_8)));
        Intent share = new Intent(Intent.ACTION_VIEW).setDataAndType(document, "audio/x-mpegurl");
        // The manifest must also accept content uris typed audio/x-mpegurl.
        assertEquals(Show_m3u.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        Show_m3u shared = (Show_m3u) AppHost.open(share.setClass(app, Show_m3u.class));
        shared.findViewById(R.id.saveM3uFile).performClick();
        // Confirming without touching the name field saves under 4711, the whole last path
        // segment, since there is no extension to strip.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnchekm3u).performClick();
        assertTrue(read(new File(new File(app.getFilesDir(), "iptv"), "4711")).contains("Shared One"));

        // a shared link whose download failed leaves nothing to save
        Show_m3u failed = (Show_m3u) AppHost.open(new Intent(Intent.ACTION_VIEW, Uri.parse(BANK + "9.m3u")).setClass(app, Show_m3u.class));
        // The test waits until loading has ended on the 404, so the save below has no playlist to
        // write and no file named 9 appears.
        assertTrue(AppHost.idleUntil(() -> failed.findViewById(R.id.progressm3uShow).getVisibility() == View.INVISIBLE, 10000));
        failed.findViewById(R.id.saveM3uFile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnchekm3u).performClick();
        assertFalse(new File(new File(app.getFilesDir(), "iptv"), "9").exists());
    }

    @Test
    public void silentServerTimesOutAndEachCheckLandsOnItsChannel() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 picks a free loopback port. The cached pool lets the held request wait without
        // blocking the answers to the other 59 channels.
        HttpServer streams = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        streams.setExecutor(Executors.newCachedThreadPool());
        // Requests arrive through the proxy, so the request URI carries the host. silent.example
        // is held until the latch opens or 60 s pass, and every host then gets a 200 with no body,
        // since a length of -1 means no body.
        streams.createContext("/", ex -> {
            try {
                if (ex.getRequestURI().getHost().equals("silent.example")) {
                    answer.await(60, TimeUnit.SECONDS); // accepts, then sends no headers
                }
                ex.sendResponseHeaders(200, -1);
            } catch (InterruptedException | IOException e) {
                // the app hung up
            }
            ex.close();
        });
        streams.start();
        // The playlist has 60 channels, Silent first and then Channel 1 to Channel 59, so the grid
        // has rows to scroll through.
        StringBuilder playlist = new StringBuilder("#EXTINF:-1,Silent\nhttp://silent.example/live.m3u8\n");
        for (int i = 1; i < 60; i++) {
            playlist.append("#EXTINF:-1,Channel ").append(i).append("\nhttp://iptv.example/live/").append(i).append(".m3u8\n");
        }
        File saved = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "iptv"), "Many");
        saved.getParentFile().mkdirs();
        write(saved, playlist.toString());
        // Pointing http.proxyPort at the local server sends the app's HTTP checks to it. The
        // previous value is put back in finally.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + streams.getAddress().getPort());
        try {
            Show_m3u show = (Show_m3u) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), Show_m3u.class).putExtra("file", saved));
            RecyclerView grid = show.findViewById(R.id.recyclerm3u);
            // scrolled on while the first check still waits, until its row shows another channel
            adapterm3u.viewHolde first = channel(grid, "Silent");
            for (int i = 0; i < 100 && first.tvm3u.getNameChannel().equals("Silent"); i++) {
                grid.scrollBy(0, 40);
            }
            assertFalse(first.tvm3u.getNameChannel().equals("Silent"));
            // All rows must still settle, so the other channels' checks do not wait on the held
            // one.
            assertTrue(AppHost.idleUntil(() -> !channelStatuses(grid).contains("-1"), 10000));
            grid.scrollToPosition(0);
            assertTrue(AppHost.idleUntil(() -> channelNames(grid).contains("Silent"), 2000));
            // Back at the top, Silent shows status "0" and the no image. Its check gave up within
            // the wait, and that result reached Silent's item rather than the channel the recycled
            // holder showed by then.
            assertEquals("0", channel(grid, "Silent").tvm3u.getSatatusM3u());
            assertEquals(View.VISIBLE, channel(grid, "Silent").noImage.getVisibility());
        } finally {
            // Put the port back, release the held request so its handler finishes, and stop the
            // server at once.
            System.setProperty("http.proxyPort", port);
            answer.countDown();
            streams.stop(0);
        }
    }

    @Test
    public void longPressDoesNotAlsoClick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(new File(app.getFilesDir(), "iptv"), "Gone");
        saved.getParentFile().mkdirs();
        write(saved, "#EXTINF:-1,Goal TV\nhttp://iptv.example/live/goal/index.m3u8\n");
        write(new File(saved.getParentFile(), "Kept"), "#EXTINF:-1,Sport One\nhttp://iptv.example/live/sport1/index.m3u8\n");
        help help = (help) AppHost.open(new Intent(app, help.class));
        RecyclerView files = help.findViewById(R.id.recyclerm3uList);
        AppHost.idleUntil(() -> files.getChildCount() == 2, 2000);
        // Row order is not fixed, so the Gone row is picked by its label.
        View gone = ((TextView) files.getChildAt(0).findViewById(R.id.nameFolderm3u)).getText().toString().equals("Gone")
                ? files.getChildAt(0) : files.getChildAt(1);
        // A long press on a saved playlist deletes it with a toast. The lift that follows must not
        // count as a tap that opens it.
        longPress(gone);
        assertFalse(saved.exists());
        assertEquals("Gone حذف شد", ShadowToast.getTextOfLatestToast());
        assertEquals(list("Kept"), fileNames(help));
        assertNull("no playlist opens after a delete", shadowOf(help).getNextStartedActivity());

        write(saved, "#EXTINF:-1,Sport One\nhttp://iptv.example/live/sport1/index.m3u8\n");
        Show_m3u show = (Show_m3u) AppHost.open(new Intent(app, Show_m3u.class).putExtra("file", saved));
        RecyclerView grid = show.findViewById(R.id.recyclerm3u);
        // On a channel, a long press hands the address to another app. Only that one intent may be
        // queued, so the tap did not also open the built-in player.
        longPress(channel(grid, "Sport One").cardView);
        Intent other = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertNull("only the other player starts", shadowOf(show).getNextStartedActivity());
    }

    @Test
    public void channelPlaysAsHls() {
        ShowInfoTv3 player = play("1.m3u", "Sport One");
        // Becoming ready needs the HLS playlist to be loaded. Its media playlist has two segments,
        // and the title shows the channel name.
        assertTrue(AppHost.idleUntil(() -> player.player.getPlaybackState() == Player.STATE_READY, 20000));
        assertTrue(player.player.getCurrentManifest() instanceof HlsManifest);
        assertEquals(2, ((HlsManifest) player.player.getCurrentManifest()).mediaPlaylist.segments.size());
        assertEquals("http://iptv.example/live/sport1/index.m3u8",
                player.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("Sport One", player.title.getText().toString());
    }

    @Test
    public void savedMp4EntryPlaysAsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(new File(app.getFilesDir(), "iptv"), "Films");
        saved.getParentFile().mkdirs();
        write(saved, "#EXTINF:-1,Film\nhttp://iptv.example/vod/film.mp4\n");
        Show_m3u show = (Show_m3u) AppHost.open(new Intent(app, Show_m3u.class).putExtra("file", saved));
        channel(show.findViewById(R.id.recyclerm3u), "Film").cardView.performClick();
        ShowInfoTv3 player = (ShowInfoTv3) AppHost.open(shadowOf(show).getNextStartedActivity());
        assertTrue(AppHost.idleUntil(() -> player.player.getPlaybackState() == Player.STATE_READY, 20000));
        assertNull(player.player.getCurrentManifest()); // a file, not an HLS playlist
        assertEquals("http://iptv.example/vod/film.mp4", player.player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void refusedHlsRetriesWithOtherAgentsThenPlaysTs() {
        // Liberty TV in 3.m3u answers its HLS address with 405. The test expects two refusals
        // counted in error405 before the player moves to the .ts address and becomes ready.
        ShowInfoTv3 player = play("3.m3u", "Liberty TV");
        assertTrue(AppHost.idleUntil(() -> player.player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith(".ts")
                && player.player.getPlaybackState() == Player.STATE_READY, 60000));
        assertEquals(2, player.error405);
        assertEquals("http://iptv.example/guarded/live.ts", player.player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void playerPreparesAgainOnReturnAndIsReleasedOnExit() throws Exception {
        Show_m3u show = openLink("1.m3u");
        channel(show.findViewById(R.id.recyclerm3u), "Sport One").cardView.performClick();
        ActivityController<ShowInfoTv3> screen = Robolectric.buildActivity(ShowInfoTv3.class, shadowOf(show).getNextStartedActivity()).setup();
        SimpleExoPlayer player = screen.get().player;
        assertTrue(AppHost.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY, 20000));
        // Stopping the screen must leave the player idle. Restarting and resuming must prepare it
        // again until it is ready.
        screen.pause().stop();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        screen.restart().resume();
        assertTrue(AppHost.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY, 20000));
        // The playback thread is taken before destroy. join waits up to 5 s, and the thread must
        // then be dead, so destroy has to release the player.
        Thread playback = player.getPlaybackLooper().getThread();
        screen.pause().stop().destroy();
        playback.join(5000);
        assertFalse("the player's thread ends with the screen", playback.isAlive());
    }

    @Test
    public void decoderFailureRetriesTheStream() {
        // a device whose AAC decoder fails
        MediaFormat aac = new MediaFormat();
        // This registers an AAC codec whose decoding throws on every buffer. Clearing
        // MediaCodecUtil's cache makes ExoPlayer read the codec list again and find it.
        aac.setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_AAC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("failing.aac").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).build()).build());
        ShadowMediaCodec.addDecoder("failing.aac", new ShadowMediaCodec.CodecConfig(10000, 10000, (in, out) -> {
            throw new IllegalStateException("decoder failure");
        }));
        MediaCodecUtil.clearDecoderInfoCache();
        ShowInfoTv3 player = play("1.m3u", "Sport One");
        try {
            // The player has to reach five media items after the decoder errors, while error405
            // stays 0 because no HTTP refusal happened.
            assertTrue(AppHost.idleUntil(() -> player.player.getMediaItemCount() == 5, 20000));
            assertEquals(0, player.error405);
        } finally {
            // The player is released and the decoder cache is cleared again, so codec info from
            // this test is not reused.
            player.player.release();
            MediaCodecUtil.clearDecoderInfoCache();
        }
    }

    @Test
    public void parseM3uNamesAndDrops() {
        // Expected names: " One" after the pipe in "Pipe | One", " Two" after the colon in "US:
        // Two", "Three" after the comma past the attributes, and "Four" after the slash in
        // "Films/Four". The rtmp link, the empty name and the blank address each drop their entry.
        List<infoVideo> list = new parseM3u("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"A|B\",Pipe | One\nhttp://h/1.m3u8\n"
                + "#EXTINF:-1,US: Two\nhttp://h/2.m3u8\n"
                + "#EXTINF:-1 tvg-name=\"x\",Three\nhttp://h/3.m3u8\n"
                + "#EXTINF:-1,Films/Four\nhttp://h/4.m3u8\n"
                + "#EXTINF:-1,No Link\nrtmp://h/5\n"
                + "#EXTINF:-1,\nhttp://h/6.m3u8\n"
                + "#EXTINF:-1,Seven\n   \n").getListTvM3u();
        List<String> names = new ArrayList<>();
        for (infoVideo v : list) {
            names.add(v.getNameChannel());
        }
        assertEquals(list(" One", " Two", "Three", "Four"), names);
        assertEquals("http://h/1.m3u8", list.get(0).getUrlChannel());
    }

    /** Show_m3u opened with the link a bank card hands on, idled until its download is listed. */
    static Show_m3u openLink(String playlist) {
        // The wait holds until the adapter exists and every item has a laid-out child, so callers
        // can then find any channel by name.
        Show_m3u show = (Show_m3u) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), Show_m3u.class)
                .putExtra("link", BANK + playlist));
        RecyclerView grid = show.findViewById(R.id.recyclerm3u);
        assertTrue(AppHost.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount(), 10000));
        return show;
    }

    /** The player opened by a tap on a channel of a bank playlist. */
    static ShowInfoTv3 play(String playlist, String channel) {
        // The channel has to be among the laid-out rows, since channel() searches only those.
        Show_m3u show = openLink(playlist);
        channel(show.findViewById(R.id.recyclerm3u), channel).cardView.performClick();
        return (ShowInfoTv3) AppHost.open(shadowOf(show).getNextStartedActivity());
    }

    /**
     * Searches only the rows laid out now and matches on the trimmed name. It fails the test when
     * nothing matches. tvm3u is the item the holder is bound to at this moment, so after recycling
     * it may be another channel.
     */
    static adapterm3u.viewHolde channel(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            adapterm3u.viewHolde holder = (adapterm3u.viewHolde) grid.getChildViewHolder(grid.getChildAt(i));
            if (holder.tvm3u.getNameChannel().trim().equals(name)) {
                return holder;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /**
     * Names of the laid-out rows in screen order, trimmed, because parsed names can keep a leading
     * space, as in " One".
     */
    static List<String> channelNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((adapterm3u.viewHolde) grid.getChildViewHolder(grid.getChildAt(i))).tvm3u.getNameChannel().trim());
        }
        return names;
    }

    /**
     * Raw status strings in the same order, where "-1" marks a check still running.
     */
    static List<String> channelStatuses(RecyclerView grid) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            codes.add(((adapterm3u.viewHolde) grid.getChildViewHolder(grid.getChildAt(i))).tvm3u.getSatatusM3u());
        }
        return codes;
    }

    /**
     * Reads help's fileList directly and sorts in natural String order, so capitals come first:
     * Saved, Sport, news.
     */
    static List<String> fileNames(help help) {
        List<String> names = new ArrayList<>();
        for (File f : help.fileList) {
            names.add(f.getName());
        }
        names.sort(null);
        return names;
    }

    /**
     * Each row's text is String.valueOf of the adapter item.
     */
    static List<String> names(ListView view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(String.valueOf(view.getAdapter().getItem(i)));
        }
        return names;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // Both events share one down time, so they form a single gesture at (5, 5).
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling the main looper for 1 s lets the pending long-press callback fire before the
        // lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> list(String... items) {
        // Builds a mutable list in argument order, for comparing with assertEquals.
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    static void write(File file, String text) throws Exception {
        // Writes UTF-8 and replaces any existing content. The parent folder must already exist,
        // which is why callers run mkdirs first.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String read(File file) throws Exception {
        // Reads the whole file as UTF-8, matching write.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
