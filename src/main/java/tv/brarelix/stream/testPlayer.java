/*
 * Opens a test screen that plays a fixed remote MP4 file in a PlayerView. It builds an ExoPlayer
 * with an adaptive track selector and wraps the address in a progressive media source read through
 * a default data source. It then attaches the source to the player and prepares it.
 */
package tv.brarelix.stream;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class testPlayer extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_player);
        PlayerView playerView=findViewById(R.id.tstVideo);
        ExoTrackSelection.Factory videoTrackSelectionFactory =new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector=new DefaultTrackSelector(videoTrackSelectionFactory);
        SimpleExoPlayer player= new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        // The second argument is the user-agent string sent with the data source's HTTP requests.
        DataSource.Factory mediaDataSourceFactory=new DefaultDataSourceFactory(this,"https://google.com");
        String addres="https://storage.backtory.com/tapsell-server/sdk/VASTContentVideo.mp4";
        // A progressive source suits a single container file such as this MP4, with the default
        // extractors detecting its format.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(
                mediaDataSourceFactory,  new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(addres)));
        player.setMediaSource(mediaSource);
        // prepare starts loading; nothing here calls setPlayWhenReady, so whether playback starts
        // depends on the player's default and the view's controls.
        player.prepare();
    }
}
