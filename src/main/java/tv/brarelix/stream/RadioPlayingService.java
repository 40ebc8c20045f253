/*
 * Plays one radio station in the background and keeps an ongoing notification for it.
 * onStartCommand takes the station from the intent, decodes its stream link, picks an HLS or
 * progressive ExoPlayer source, builds the notification's RemoteViews, starts a Volley fetch that
 * later fills in the now-playing line, posts notification id 0 and starts playback. The "radio"
 * preferences track the station while it plays: "play" and "id" are written at start and "playing"
 * once the player is prepared. onDestroy resets all three and cancels notification id 0.
 */
package tv.brarelix.stream;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class RadioPlayingService extends Service {

    SimpleExoPlayer exoPlayer;
    tv_helper tvHelper;
    MediaSource Source;
    RemoteViews remoteViews ;
    Notification notification;

    String link;
    NotificationManager manager;
    SharedPreferences preferences;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent must carry the station as a Serializable extra under "rdo"; an intent without
        // extras makes this line throw.
        tvHelper = (tv_helper) intent.getExtras().getSerializable("rdo");

        preferences = getSharedPreferences("radio", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("play", true).putInt("id", tvHelper.getId()).apply();

        link = tvHelper.getLinkPlay1();
        // stored links are shifted per character; undo the shift
        StringBuffer buff = new StringBuffer();
        for (int z = 0; z < link.length(); z++) {
            // Index z gets z%3+1 added, so the offsets run 1,2,3,1,2,3 along the string; for
            // example "aaaa" becomes "bcdb".
            buff.append((char) (link.charAt(z) + (z % 3) + 1));
        }
        link = buff.toString();
        Log.i("radioinfo", "onStartCommand: start    " + link);
        TrackSelector trackSelector = new DefaultTrackSelector();
        exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        String agent = "google.com";
        DefaultDataSourceFactory sourceFactory = new DefaultDataSourceFactory(this, agent);
        // A decoded link shorter than 16 characters is taken as a channel key and put into a fixed
        // HLS playlist address; longer links are used as full URLs.
        if (link.length() < 16) {
            Source = new HlsMediaSource.Factory(sourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse("http://cdn1.live.irib.ir:1935/channel-live/smil:r-" + link.trim() + "/playlist.m3u8")));
        } else {
            // Only the last 7 characters are checked, so a URL ending in "live.m3u8" (tail
            // "ve.m3u8") plays as HLS, while one ending in ".mp3" goes to the progressive source
            // with the default extractors. The length is at least 16 here, so substring stays in
            // range.
            if (link.substring(link.length() - 7).contains("m3u")) {
                Source = new HlsMediaSource.Factory(sourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(link)));
            } else {
                Source = new ProgressiveMediaSource.Factory(sourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(link)));
            }
        }
        remoteViews = new RemoteViews(getPackageName(),R.layout.notifi_radio);


        remoteViews.setTextViewText(R.id.nameNotifiRadio,tvHelper.getName());
        remoteViews.setTextViewText(R.id.infoNotifiRadio,"اطلاعات پخش در دسترس نمیباشد");



            String linkPlay = tvHelper.getLinkList1();
            StringRequest request = new StringRequest(linkPlay, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        String textShowing = "";
                        // The selector matches a div whose class attribute is exactly that string.
                        // If none is found, first() returns null and the next line throws; the
                        // empty catch absorbs it and the placeholder text stays.
                        Element element = Jsoup.parse(response).select("div[class=\"row box playing-now\"]").first();
                        textShowing = element.select("h4").first().text();
                        remoteViews.setTextViewText(R.id.infoNotifiRadio, textShowing);
                        // Volley delivers on the main thread after onStartCommand has returned, so
                        // manager and notification are set by then. Posting under id 0 replaces the
                        // shown notification.
                        manager.notify(0, notification);
                    } catch (Exception e) {
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            RequestQueue queue = Volley.newRequestQueue(RadioPlayingService.this);
            if(linkPlay != null){
            queue.add(request);
            }

        // The stop button fires a broadcast with action "canselRadio" under request code 123.
        Intent click_btn = new Intent("canselRadio");
        PendingIntent stopIntent = PendingIntent.getBroadcast(this, 123, click_btn, 0);
        remoteViews.setOnClickPendingIntent(R.id.stopNotifiRadio, stopIntent);


        // Station artwork is looked up by name, so id 12 gives drawable "r12". getIdentifier
        // returns 0 when no such drawable exists, which switches to the generic "radio" drawable.
        int id = getResources().getIdentifier("r" + tvHelper.getId(), "drawable",
                getPackageName());
        if (id != 0) {
            remoteViews.setImageViewResource(R.id.picNotifiRadio, id);
        } else {
            remoteViews.setImageViewResource(R.id.picNotifiRadio, getResources().getIdentifier("radio", "drawable",
                    getPackageName()));
        }

        // Ongoing and not auto-cancelled, so the user cannot swipe it away; it stays until
        // onDestroy cancels id 0.
        notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContent(remoteViews).setAutoCancel(false).setOngoing(true).build();



        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, notification);
        // Playback starts only after the notification is posted, and "playing" is written last so
        // it marks a prepared player.
        exoPlayer.prepare(Source);
        exoPlayer.setPlayWhenReady(true);
        preferences.edit().putInt("playing", tvHelper.getId()).apply();
        // Not sticky: a restart after the process dies would come with a null intent.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("radioinfo", "onStartCommand: onBind");
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("radioinfo", "onStartCommand: UnBind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what onStartCommand wrote: "play" false and "id" 0 here, and "playing" -1 below.
        preferences.edit().putBoolean("play", false).putInt("id", 0).apply();
        exoPlayer.stop();
        manager.cancel(0);
        preferences.edit().putInt("playing", -1).apply();
        Log.i("radioinfo", "onStartCommand: END");
    }
}
