/*
 * Gathers static helpers and one instance helper. isOnline checks for a connected active network,
 * fetchData reads a URL's body as UTF-8 text, and formatCount shortens counts. setupWindow needs
 * the activity given to the constructor so it can read that activity's theme.
 */
package com.ecevideos.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Network access for the screens, the view-count format, and the status bar colour.
 */
public class NetworkHelper {
    private final Activity activity;

    public NetworkHelper(Activity activity) {
        this.activity = activity;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A plain GET of the url: the body, or null on any failure.
     */
    public static String fetchData(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                // The connection is disconnected even when reading fails. The outer catch then
                // turns the exception into null.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 1500 gives 1.5K and 2300000 gives 2.3M; counts below 1000 stay as they are.
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            // Locale.US keeps a dot as the decimal sign. 999999 gives 1000.0K, because the M
            // branch starts only at 1000000.
            return String.format(Locale.US, "%.1fK", count / 1000.0);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000.0);
    }

    /**
     * Colours the status bar with the theme's dark primary colour.
     */
    public void setupWindow(Window window) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimaryDark});
        // Falls back to 0, which is fully transparent, if the theme does not define the colour.
        window.setStatusBarColor(a.getColor(0, 0));
        a.recycle();
    }
}
