/*
 * Base for every test class here. Before each test it starts a fresh ApiServer on a free port and
 * routes the JVM's plain-HTTP traffic to it through the proxy properties. After the test it clears
 * them and stops the server. The helpers work the main looper: holdRequests and answer decide when
 * background requests run, waitFor polls until a condition holds, and card, titleAt and tap read
 * and touch list items.
 */
package com.drasavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Does the host's part for the tests and the start example: the stub API behind the JVM's HTTP
 * proxy setting, and the manifest's providers created as Android creates them at start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubApiHost {
    protected ApiServer api;
    /**
     * These are the background tasks caught after holdRequests. They run in the order they were
     * queued.
     */
    protected final List<Runnable> held = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // The provider must already exist under this authority. The client is closed at once,
        // because only its existence is checked.
        try (ContentProviderClient picasso = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.drasavo.com.squareup.picasso")) {
            assertTrue(picasso != null);
        }
        api = ApiServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Each test's server has its own port, so this is set anew every time.
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
    }

    @After
    public void stopHost() {
        // Cleared so that nothing run later sends its requests to the stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        api.stop();
    }

    /** From here on, the screens' requests wait in held until answer() sends them. */
    protected void holdRequests() {
        // AsyncTask work is added to held instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /** Sends the first n held requests and hands their answers to the screens. */
    protected void answer(int n) {
        for (int i = 0; i < n; i++) {
            // Each task runs here on the test thread. A count larger than held.size() throws
            // IndexOutOfBoundsException.
            held.remove(0).run();
        }
        // The results are posted to the main looper, so it is run for 100 ms to deliver them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, a frame at a time, until the screen shows what is asked for. */
    protected static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // At most 200 rounds: about 4 s of looper time and at least 2 s of real time. The sleep
        // lets real background threads finish.
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("the screen did not show it in time", shown.getAsBoolean());
    }

    /** The title on the card at the position, as the list's adapter binds it. */
    protected static String titleAt(RecyclerView list, int position) {
        return ((TextView) card(list, position).findViewById(R.id.text)).getText().toString();
    }

    protected static View card(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is built and bound instead of looking up a laid-out child. This works for
        // any position, such as the 26th of a list, and a click on it runs whatever the adapter
        // bound.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A finger's tap on the laid-out child at the position. */
    protected static void tap(RecyclerView list, int position) {
        // findViewByPosition gives null for a position that is not laid out, which would throw
        // below.
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger-up comes 50 ms after the finger-down, far short of the long-press timeout, so
        // the pair counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
