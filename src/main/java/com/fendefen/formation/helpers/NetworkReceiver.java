package com.fendefen.formation.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fendefen.formation.serviceClasses.saveFormService.SaveFormService;

/**
 * Made while forms wait to be submitted. It listens for connectivity changes until a connection
 * is found, then stops listening and sends the waiting forms.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private final Context context;

    public NetworkReceiver(Context context) {
        this.context = context;
        // The connectivity broadcast is sticky, so the current state arrives as soon as the
        // receiver is registered.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtil.networkConnectionFound(context)) {
            this.context.unregisterReceiver(this);
            new SaveFormService().sendPendingForms();
        }
    }
}
