package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether a network is connected, and whether it is Wi-Fi or mobile data; and where remote assets
 * are fetched from.
 */
public class NetworkUtils {
    // The placeholder hosts the remote frames, masks, stickers and backgrounds are listed under.
    private static final String[] ASSET_HOSTS = {"https://assets.example", "https://cdn.example",
            "https://frames.example", "https://storage.googleapis.com"};

    /**
     * The address to fetch a remote asset from. With the system property photog.assetHost set to a
     * scheme, host and port (e.g. http://127.0.0.1:8765), a URL on one of the placeholder hosts gets
     * that host instead and keeps its path; otherwise, and for any other URL, it is returned as given.
     */
    public static String assetUrl(String url) {
        String host = System.getProperty("photog.assetHost");
        if (host != null && !host.isEmpty()) {
            for (String placeholder : ASSET_HOSTS) {
                if (url.startsWith(placeholder + "/")) {
                    return host + url.substring(placeholder.length());
                }
            }
        }
        return url;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiOrMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
