/*
 * Checks whether the device currently has a connected active network by asking the Android
 * connectivity service.
 */
package gf.m_announce.uverssmw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** True when the active network is connected. */
    static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Null info means there is no active network, which counts as offline.
        return info != null && info.isConnected();
    }
}
