package tv.brarelix.stream;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs a class under Robolectric with the stand-in server started and the JVM pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(StubServer.defaultRoot());
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the launcher and opens the screen it moves on to. */
    static Activity launch() {
        Activity start = Robolectric.buildActivity(startActivity.class).setup().get();
        Intent next = AppHost.waitForNextActivity(start, 20000);
        assertNotNull(next);
        return AppHost.open(next);
    }

    /** The launcher (which copies en.db and mo on the first run), then the home page: the intro was seen. */
    static divert home() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "one1").mkdirs();
        return (divert) launch();
    }

    /** Taps the home page's view with this gotoPage tag and opens the screen it asks for. */
    static Activity tile(divert home, String tag) {
        home.getWindow().getDecorView().findViewWithTag(tag).performClick();
        return AppHost.open(shadowOf(home).getNextStartedActivity());
    }

    /** The first view of a type under root (dialogs built in code have no ids). */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A server for one long download: it sends the first bytes, then the rest once resumed. */
    static HttpServer slowServer(byte[] whole, int first, CountDownLatch resume) throws IOException {
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", ex -> {
            ex.sendResponseHeaders(200, whole.length);
            OutputStream out = ex.getResponseBody();
            out.write(whole, 0, first);
            out.flush();
            try {
                resume.await(10, TimeUnit.SECONDS);
                out.write(whole, first, whole.length - first);
            } catch (InterruptedException | IOException e) {
                // the app hung up
            }
            ex.close();
        });
        slow.start();
        return slow;
    }
}
