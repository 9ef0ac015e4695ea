// Stand-in for the eID reader module's connectivity receiver,
// com.veltefen.aar.common.NetworkChangeReceiver (part of the vendor's module that is not in the
// tree). On each connectivity broadcast it reports changeNetStatus(true) when there is no
// connected network, false when there is one. The reader screen registers it at run time.
package com.veltefen.aar.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkChangeReceiver extends BroadcastReceiver {

    public abstract void changeNetStatus(boolean noNetwork);

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        changeNetStatus(info == null || !info.isConnected());
    }
}
