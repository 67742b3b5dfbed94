/*
 * Eager singleton that reports whether the device currently has an available, connected active
 * network.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver {

    private static NetworkReceiver instance = new NetworkReceiver();
    ConnectivityManager connectivityManager;
    boolean connected = false;

    public static NetworkReceiver getInstance() {
        return instance;
    }

    /**
     * Asks ConnectivityManager through the global context on each call; if that throws, the
     * message is printed and the last stored result is returned, which is false before any
     * successful check.
     */
    public boolean isOnline() {
        try {
            connectivityManager = (ConnectivityManager) Global.getContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
        }
        return connected;
    }
}
