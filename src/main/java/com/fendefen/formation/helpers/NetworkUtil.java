package com.fendefen.formation.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection checks made before any call to the services.
 */
public class NetworkUtil {

    public static boolean networkConnectionFound(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Media may be sent on any connection, unless the current user has chosen to submit on Wi-Fi
     * only; then the active connection must be Wi-Fi.
     */
    public static boolean userAllowsSubmission() {
        Context context = MyApplication.getContext();

        if (!networkConnectionFound(context)) {
            return false;
        }

        if (!MyApplication.getCurrentUser().getSubmitOnWiFiOnly()) {
            return true;
        }

        return getActiveNetworkInfo(context).getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo();
    }
}
