/*
 * Keeps the preferences and the server host in statics shared by the app. init() needs context to
 * be set first. When Konfig_ServerHost is absent, the host falls back to the server_host string
 * resource.
 */
package gf.m_announce.uverssmw;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's "Client_Kontro" preferences and the announcement server's host[:port]. */
public class AppConfig {
    // Set by the app's start (MainActivity) before init() is called.
    static Context context;
    static SharedPreferences prefs;
    static String serverHost;

    static void init() {
        prefs = context.getSharedPreferences("Client_Kontro", Context.MODE_PRIVATE);
        serverHost = prefs.getString("Konfig_ServerHost", context.getString(R.string.server_host));
    }
}
