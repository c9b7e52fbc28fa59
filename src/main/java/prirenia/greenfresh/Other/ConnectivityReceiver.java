/*
 * On each connectivity broadcast, it works out the connected state from the active network and
 * hands it to the single static listener. It then re-sends a package-scoped intent so the app's
 * screens can react.
 */
package prirenia.greenfresh.Other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hears android.net.conn.CONNECTIVITY_CHANGE (registered in the manifest), tells the listener set
 * through AppController.setConnectivityListener, and passes the change on to the screens that
 * listen for the in-app NetworkChangeReceiver action.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Static and shared. While it is null, the direct callback is skipped.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver")
                .setPackage(context.getPackageName()));
    }

    public static boolean isConnected() {
        // Goes through AppController.getInstance, so it works only after the application's
        // onCreate has run.
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, both count as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
