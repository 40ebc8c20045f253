/*
 * Plays one video from an intent extra in an ExoPlayer view, with optional SubRip subtitles merged
 * in, custom play/pause and orientation buttons, and a swipe gesture for media volume. onCreate
 * finds the views, builds the player and its track selector, sets the listeners and calls
 * ShowVideo, which reads the mode from videoInfo and prepares a progressive source, merged with a
 * subtitle source in modes 3 and 4. The player's state listener drives the loading and error
 * layouts, the chronometer, the play button's tag and icon, and the duration label. onPlayerError
 * either hands the URL to another app or calls ShowVideo once more. Fields such as errorMovie,
 * curenttime, durationSet and errorRetried carry state between these callbacks, and onPause,
 * onResume and onDestroy stop, re-prepare and release the same player.
 */
package tv.brarelix.stream;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * The fields are shared between onCreate's anonymous listeners and ShowVideo, and all are assigned
 * in onCreate.
 */
public class ShowInfoTv2 extends AppCompatActivity {
    /**
     * The play button's tag holds 1 while playWhenReady is true and 0 otherwise. The state
     * listener writes it and the click handler reads it.
     */
    ImageButton scale , play;
    Typeface typeface;
    String livePlay;
    DefaultTimeBar timeBar;
    Chronometer timer;
    TextView title ,duration;
    ImageView menuItem;
    /**
     * Volom is the overlay with the volume number and icon. It is shown during a volume swipe and
     * hidden when the finger lifts after a swipe.
     */
    View errorL , loadingL , Volom ;
    AudioManager audioManager ;
    /**
     * X and Y are the screen width and height in pixels, read once in onCreate. curentTouch is the
     * Y from which the current step count is measured.
     */
    int X , Y , pixelsPerStep , curentTouch ;
    TextView textVolom;
    ImageView imageVolom;
    SeekBar seekBar ;
    DefaultDataSourceFactory mediaDataSourceFactory;
    SimpleExoPlayer player;
    ExoTrackSelection.Factory videoTrackSelectionFactory  ;
    DefaultTrackSelector selector ;
    PlayerView simpleExoPlayerView ;
    /**
     * This is the position saved when the player goes idle while playWhenReady is true. The seek
     * that follows an error returns to it.
     */
    long curenttime = 0  ;
    /**
     * This becomes true once a known duration has been written to the label.
     */
    boolean durationSet = false;
    long curentTime = 0 ;
    /**
     * errorMovie is set by onPlayerError and cleared after the seek. LastTouchMove marks a gesture
     * that crossed a step, so lifting the finger is not taken as a tap. SoundChange records
     * whether the gesture began on the right half of the screen.
     */
    Boolean errorMovie = false , LastTouchMove = false , SoundChange =false ;
    // true from a re-prepare after an error until playback is ready again
    boolean errorRetried = false;
    /**
     * lastSteps is the step count from the previous move that changed it. A new step is applied
     * only when the count differs from it.
     */
    int  c = 5 ,lastSteps=0 ;
    /**
     * videoInfo supplies the mode, media URL, display name and subtitle URL used by ShowVideo.
     */
    private infoVideo videoInfo ;
    /**
     * This holds the video and subtitle sources merged together, and is set only in modes 3 and 4.
     */
    MediaSource mediaSourceWithText=null ;
    MediaSource mediaSource ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_info_tv2);

        // The launching intent must carry an infoVideo under the key playbylink, or this line
        // throws.
        videoInfo = (infoVideo) getIntent().getExtras().get("playbylink");
        typeface = Typeface.createFromAsset(getAssets(),"fonts/sm.ttf");

        menuItem = findViewById(R.id.menuItemS2);
        seekBar  = findViewById(R.id.seekbar);

        menuItem.setVisibility(View.INVISIBLE);
        title = findViewById(R.id.title2);
        duration = findViewById(R.id.duration2);
        timeBar = findViewById(R.id.exo_progress);
        timeBar.setVisibility(View.VISIBLE);

        duration.setText("");
        scale = findViewById(R.id.scale_button);
        play = findViewById(R.id.turn_button);
        loadingL=findViewById(R.id.loading_layout);
        errorL=findViewById(R.id.error_layout);
        timer = findViewById(R.id.timer);

        // The loading layout stays up until the state listener reports READY or IDLE while
        // playback is wanted.
        loadingL.setVisibility(View.VISIBLE);
        title.setTypeface(typeface);
        Volom = findViewById(R.id.Volom);
        textVolom = findViewById(R.id.VolomNumber);
        imageVolom = findViewById(R.id.VolomImage);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.uvv_black));
        }

        // The activity starts in sensor portrait, and the scale button switches between sensor
        // portrait and sensor landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The check uses the requested orientation, so any value other than sensor
                    // landscape, including the initial portrait, switches to landscape.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        // The icon is looked up by name among this package's drawables, and
                        // getIdentifier returns 0 when no drawable has that name.
                        scale.setImageResource(getResources().getIdentifier(
                                "exo_controls_fullscreen_enter",
                                "drawable",
                                getPackageName()
                        ));
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        scale.setImageResource(getResources().getIdentifier(
                                "exo_controls_fullscreen_exit",
                                "drawable",
                                getPackageName()
                        ));
                    }
                }catch (Exception e){ }
            }
        });

        simpleExoPlayerView = findViewById(R.id.videoViewm3u);
        // The adaptive factory lets the selector switch between video tracks. The selector is
        // passed to the builder so the player uses it.
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        selector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(selector).build();

        simpleExoPlayerView.setPlayer(player);

        // The second argument is the user-agent string sent with the HTTP requests made by the
        // sources built in ShowVideo.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, "https://google.com");

        simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int v) {
                // The status bar comes back while the controls show, and the
                // window goes full screen when they hide.
                if (v==View.VISIBLE){
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });


        // The display size is read only here, so a rotation does not update the half-screen split
        // or the step size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Y = displayMetrics.heightPixels;
        X = displayMetrics.widthPixels;
        // pixelsPerStep is the swipe distance for one volume step. Integer division runs left to right: a
        // height of 1920 and a maximum volume of 15 give 1920 / 15 / 2 = 64 pixels per step.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // pixels of vertical swipe per volume step
        pixelsPerStep = Y / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2 ;
        // tap toggles the controller; vertical swipe on the right half changes the volume
        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                 // A lift with no step moved counts as a tap. Disabling useController here makes
                 // the next tap take the branch below, which enables and shows the controller
                 // again. Returning true consumes every event, so the view's own touch handling
                 // never runs.
                 if(simpleExoPlayerView.getUseController()&&event.getAction()==MotionEvent.ACTION_UP && !LastTouchMove){
                     Log.i("Test123", "onTouch: hide"+simpleExoPlayerView.getUseController()+"   /   "+(event.getAction()==MotionEvent.ACTION_UP)+"   /    "+ !LastTouchMove);
                     simpleExoPlayerView.hideController();
                     simpleExoPlayerView.setUseController(false);

                }else if(!simpleExoPlayerView.getUseController()&&event.getAction()==MotionEvent.ACTION_UP && !LastTouchMove){
                     Log.i("Test123",""+ simpleExoPlayerView.getControllerShowTimeoutMs());
                     simpleExoPlayerView.setUseController(true);
                     simpleExoPlayerView.showController();
                 }else if(event.getAction()==MotionEvent.ACTION_MOVE){
                     if (SoundChange) {
                         // steps is the whole number of steps moved since the anchor curentTouch.
                         // Moving up makes Y smaller, so steps is positive and the volume rises. With
                         // a 64 px step, a finger 130 px above the anchor gives steps = 2.
                         int steps =(curentTouch-(int) event.getY())/pixelsPerStep ;
                        // When the count changes, the anchor moves to the current Y and the count
                        // is added to the current volume. With a 64 px step and the anchor at
                        // 1000, a finger at 930 gives steps 1, which differs from lastSteps 0, so
                        // the volume rises by 1 and the anchor becomes 930.
                        if (lastSteps!=steps){
                          lastSteps = steps;
                          curentTouch=(int) event.getY();
                          // Flags 0 shows no system volume panel. The volume is read back
                          // afterwards, so the label shows the value the system actually holds.
                          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + steps, 0);
                          int volom = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                          textVolom.setText(""+volom);
                          // The icons map 0 to muted, 1 to 4 to low, 5 to 9 to medium and 10 to 14
                          // to the fourth icon. At 15 or above the icon is left as it was.
                          if(volom == 0){
                              imageVolom.setImageResource(R.drawable.sno);
                          }else if(volom<5){
                              imageVolom.setImageResource(R.drawable.slow);
                          }else if(volom<10){
                              imageVolom.setImageResource(R.drawable.smediom);
                          }else if(volom <15){
                              imageVolom.setImageResource(R.drawable.s);
                          }
                          Volom.setVisibility(View.VISIBLE);
                          // This marks the gesture as a swipe, so the lift hides the overlay
                          // instead of toggling the controller.
                          LastTouchMove =true;
                        }

                     }else {
                         // On the left half, steps are still counted with no volume change, so a
                         // swipe there also sets LastTouchMove and is not taken as a tap.
                         int steps =(curentTouch-(int) event.getY())/pixelsPerStep ;
                         if (lastSteps!=steps) {
                             lastSteps = steps;
                             curentTouch = (int) event.getY();
                             LastTouchMove = true;
                         }
                     }
                 }else if (event.getAction()==MotionEvent.ACTION_DOWN){
                     // Each new touch resets the anchor and the swipe flag. Volume mode is picked
                     // when x is at or right of the middle, so with X at 1080, x 540 counts as the
                     // right half.
                     curentTouch = (int) event.getY();
                     LastTouchMove = false;
                    if (event.getX()>= X/2){
                        SoundChange=true;
                    }else {
                        SoundChange=false;
                    }
                 }else if (event.getAction()==MotionEvent.ACTION_UP && LastTouchMove){
                        Volom.setVisibility(View.INVISIBLE);
                 }
                 return true;
            }
        });
        // Loading starts here, before the play button and the player listener are registered.
        ShowVideo();
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Tag 1 means playback is wanted, so this clears playWhenReady. The state
                    // listener then swaps the icon and writes the tag again.
                    if ((int) play.getTag() == 1) {
                        player.setPlayWhenReady(false);
                        play.setTag(0);
                    } else if ((int) play.getTag() == 0) {
                        player.setPlayWhenReady(true);
                        play.setTag(1);
                    }
                }catch (Exception e){

                }
            }
        });
        // The scrub callbacks only log the position in milliseconds and change no player state.
        timeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                Log.i("onTimelineChanged", "ContentPosition  0   " + position);
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                Log.i("onTimelineChanged", "ContentPosition  1   " + position);
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                Log.i("onTimelineChanged", "ContentPosition  2   " + position);
            }
        });
        // Of these callbacks, only onPlayerStateChanged and onPlayerError do any work.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {


            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // playWhenReady picks the icon and tag, and playbackState then picks the layouts
                // and the chronometer state.
                if (playWhenReady) {
                    play.setImageResource(getResources().getIdentifier(
                            "uvv_stop_btn",
                            "drawable",
                            getPackageName()
                    ));
                    play.setTag(1);

                    // IDLE while playback is wanted happens after an error or after stop() in
                    // onPause. It shows the error layout and saves the position for the later
                    // seek.
                    if (playbackState == Player.STATE_IDLE) {
                        loadingL.setVisibility(View.INVISIBLE);
                        errorL.setVisibility(View.VISIBLE);
                        curenttime = player.getCurrentPosition();
                        timer.stop();
                    } else if (playbackState == Player.STATE_BUFFERING) {
                        loadingL.setVisibility(View.VISIBLE);
                        errorL.setVisibility(View.INVISIBLE);
                        timer.stop();
                    } else if (playbackState == Player.STATE_READY) {
                        loadingL.setVisibility(View.INVISIBLE);
                        errorL.setVisibility(View.INVISIBLE);
                        errorRetried = false;
                        // The base is now minus the position, so the chronometer shows the
                        // playback position. A position of 90000 ms shows 1:30 and counts on from
                        // there.
                        timer.setBase(-1 * player.getCurrentPosition() + SystemClock.elapsedRealtime());
                        timer.start();
                    }
                    // ENDED is a separate check and only stops the chronometer, leaving the
                    // layouts as they were.
                    if (playbackState == Player.STATE_ENDED) {
                        timer.stop();
                    }
                } else {
                    play.setImageResource(getResources().getIdentifier(
                            "uvv_player_player_btn",
                            "drawable",
                            getPackageName()
                    ));
                    play.setTag(0);
                    // Any pause stops the chronometer, which restarts with a fresh base at the
                    // next READY.
                    timer.stop();
                }
                // durationSet limits only the READY case to once, and is set only once the
                // duration is known. ENDED and BUFFERING recompute the label every time, and after
                // an error this is where the one seek to the saved position happens.
                if ((!durationSet && playbackState == Player.STATE_READY) || (playbackState == Player.STATE_ENDED) || (playbackState == Player.STATE_BUFFERING) ){
                    // While the duration is unknown, getDuration returns C.TIME_UNSET, durationSet
                    // stays false, and the label is not written.
                    long mil = player.getDuration();
                    durationSet = mil != C.TIME_UNSET;
                    int sec = 1000;
                    int min = sec * 60;
                    int hor = min * 60;
                    if (errorMovie) {
                        player.seekTo(curenttime);
                        errorMovie = false;
                    }
                    // This local c hides the field c inside this block.
                    String h, m, c;
                    // For 5025000 ms, hor is 3600000, so h is 1 with 1425000 left, m is 23 with
                    // 45000 left, and c is 45, giving 1:23:45. Hours are not zero-padded.
                    h = (mil / hor) + "";
                    mil %= hor;
                    m = (mil / min) + "";
                    while (m.length() < 2) {
                        m = "0" + m;
                    }
                    mil %= min;
                    c = (mil / sec) + "";
                    while (c.length() < 2) {
                        c = "0" + c;
                    }
                    if (durationSet) {
                        duration.setText(h + ":" + m + ":" + c);
                    }
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // After an error, the next duration update seeks back to curenttime. The source is
                // re-prepared through ShowVideo once; an error that comes again before playback is
                // ready, or a file handed to an external viewer, leaves the error layout showing.
                errorMovie = true;
                // the built-in extractor cannot play this file, hand it to an external player
                if (error.type == ExoPlaybackException.TYPE_SOURCE && error.getSourceException().toString().contains("SimpleBlocks")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is fixed, so only apps that accept that type are offered the
                    // URL.
                    intent.setDataAndType(Uri.parse(livePlay.trim()), "video/mkv");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no installed app plays this type
                    }
                } else if (!errorRetried) {
                    errorRetried = true;
                    ShowVideo();
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

    }

    /**
     * When radio.getinfo(this) returns true, modes 1, 3, 4 and 5 are handled, and otherwise only
     * mode 5 is. Any other mode prepares nothing and leaves the loading layout showing. A retry
     * from onPlayerError calls this again and rebuilds the source from videoInfo.
     */
    private void ShowVideo(){
        if (radio.getinfo(this)){

            int Mode = videoInfo.getMode();
            livePlay = videoInfo.getUrlChannel();

            if (Mode == 5) {
                // Mode 5 puts a fixed phrase in front of the name in the title.
                title.setText("تریلر فیلم "+videoInfo.getNameChannel());
                MediaSource videoSource = new ProgressiveMediaSource.Factory(
                        mediaDataSourceFactory,
                        new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay.trim())));
                simpleExoPlayerView.requestFocus();
                // playWhenReady is set before prepare, so playback starts as soon as the source is
                // ready.
                player.setPlayWhenReady(true);
                player.prepare(videoSource);
            }else if (Mode == 3) {
                title.setText(videoInfo.getNameChannel());
                String subUrl = videoInfo.getSubInfo();
                // The format describes the subtitle file as SubRip in UTF-8, with language fa. The
                // default selection flag lets the text renderer pick it without a user choice.
                Format subtitleFormat = new Format.Builder().setId("PersianSub").setSampleMimeType(MimeTypes.APPLICATION_SUBRIP)
                        .setCodecs("UTF-8").setSelectionFlags(C.SELECTION_FLAG_DEFAULT).setLanguage("fa").setSubsampleOffsetUs(0).build();

                // The last argument is the duration given to the subtitle sample. Mode 4 passes
                // C.TIME_UNSET for it instead.
                MediaSource subtitleSource =  new SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(subUrl), subtitleFormat, 4L);

                mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory,new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay.trim())));;
                // The merged source plays the video and the subtitle sample on one timeline.
                mediaSourceWithText = new MergingMediaSource(mediaSource, subtitleSource);

                simpleExoPlayerView.requestFocus();
                player.setPlayWhenReady(true);
                player.prepare(mediaSourceWithText);
            } else if (Mode == 1){
                title.setText( videoInfo.getNameChannel());
                Log.i("", "ShowVideo: "+livePlay.trim());
                MediaSource videoSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay.trim())));
                simpleExoPlayerView.requestFocus();
                player.setPlayWhenReady(true);
                player.prepare(videoSource);
            } else  if (Mode == 4){
                title.setText( videoInfo.getNameChannel());
                String subUrl = videoInfo.getSubInfo();
                // Unlike mode 3, this format is given a null id.
                Format subtitleFormat = new Format.Builder().setId(null).setSampleMimeType(MimeTypes.APPLICATION_SUBRIP)
                        .setCodecs("UTF-8").setSelectionFlags(C.SELECTION_FLAG_DEFAULT).setLanguage("fa").setSubsampleOffsetUs(0).build();
                MediaSource subtitleSource =  new SingleSampleMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(subUrl), subtitleFormat, C.TIME_UNSET);
                // Here the factory is given no extractors factory and uses the default extractors,
                // unlike mode 3, which passes them explicitly.
                mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(livePlay.trim())));

                mediaSourceWithText = new MergingMediaSource(mediaSource, subtitleSource);
                simpleExoPlayerView.requestFocus();
                player.setPlayWhenReady(true);
                player.prepare(mediaSourceWithText);
            }

        }else {

                // This branch handles only mode 5, the same way as the branch above.
                int Mode = videoInfo.getMode();
                livePlay = videoInfo.getUrlChannel();

                if (Mode == 5) {
                    title.setText("تریلر فیلم "+videoInfo.getNameChannel());
                    MediaSource videoSource = new ProgressiveMediaSource.Factory(
                            mediaDataSourceFactory,
                            new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(livePlay.trim())));
                    simpleExoPlayerView.requestFocus();
                    player.setPlayWhenReady(true);
                    player.prepare(videoSource);
                }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop() moves the player to idle. If playWhenReady is still true, the state listener
        // shows the error layout and stores the position. onResume prepares the player again.
        player.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prepares again what onPause stopped, keeping the media and the position. A player with
        // nothing to play, or left with an error, stays as it is.
        if (player.getMediaItemCount() > 0 && player.getPlayerError() == null) {
            player.prepare();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player must not be used again. onPause's stop has already run by this
        // point in the lifecycle.
        player.release();
    }
}
