package tv.brarelix.stream;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;


import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: plays the host's part under Robolectric and no more. It starts the stand-in
 * server, launches startActivity, then starts in turn each activity that the app asks for, idling
 * the main looper while the app's background work runs, saves a screenshot of each screen under
 * target/screens/ and prints each activity it opened. As a device and a person would, it gives the
 * players audio decoders and grants the storage permissions the app asks for. It runs the launcher
 * twice on the same app data (a first run and a second run), unless -Dapphost.runs says otherwise.
 * On the intro it does a person's part too: it swipes to the last page and taps enter, which opens
 * the home page.
 * Run: mvn -q test -Dtest=AppHost -Dredirect.output=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends StandInTest {
    private static int shot;

    @Test
    public void run() throws Exception {
        addDecoders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int runs = Integer.getInteger("apphost.runs", 2);
        for (int i = 1; i <= runs; i++) {
            System.out.println("app-host: run " + i);
            Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), startActivity.class));
            while (activity != null) {
                Intent next = waitForNextActivity(activity, Long.getLong("apphost.wait", 15000));
                screenshot(activity);
                if (next == null && activity instanceof explan) {
                    // the person's part on the intro: swipe to its last page and tap "enter"
                    ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3, false);
                    activity.findViewById(R.id.btnNext).performClick();
                    System.out.println("app-host: swiped the intro to its last page and tapped its enter button");
                    next = waitForNextActivity(activity, 1000);
                }
                activity = next == null ? null : open(next);
            }
        }
    }

    /** The host's part: a device's AAC and MP3 decoders (Robolectric lists none; ExoPlayer caches the list). */
    static void addDecoders() {
        for (String mime : new String[]{MimeTypes.AUDIO_AAC, MimeTypes.AUDIO_MPEG}) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            String name = "host.decoder." + mime.substring(6);
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
            ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(10000, 10000, (in, out) -> out.put(in)));
        }
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    static Activity open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("app-host: " + intent + " goes to another app; not opened here");
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            System.out.println("app-host: opened " + type.getSimpleName());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the app until it asks for another activity (returned) or the time is up (null). */
    static Intent waitForNextActivity(Activity activity, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(app).getNextStartedActivity();
            }
            return next[0] != null;
        }, millis);
        return next[0];
    }

    /** Runs the main looper, in step with the clock, until the condition holds or time is up. */
    static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Saves what the activity's window shows to target/screens/NN-name.png. */
    static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("app-host: screenshot " + file);
        return file;
    }
}
