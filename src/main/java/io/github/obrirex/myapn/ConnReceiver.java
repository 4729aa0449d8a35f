/*
 * Reacts to connectivity changes by posting a notification only when the connection description
 * differs from the last one seen. It always broadcasts "refreshOnChange" afterwards so
 * MainActivity rebuilds its list. Wi-Fi is described by NetworkInfo.toString, mobile data by its
 * extra info, and no connection by an airplane-mode or no-signal message.
 */
package io.github.obrirex.myapn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class ConnReceiver extends BroadcastReceiver {
    /**
     * Last value accepted by isSingleEntry. It is static so it persists across broadcasts, each of
     * which gets a new receiver object, and resetReceiver clears it so the next call notifies
     * again.
     */
    private static String info;
    public void onReceive(Context context, Intent intent) {
        String infoConn;
        ConnectivityManager connManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connessioneAttiva = connManager.getActiveNetworkInfo();
        MyNotification notifica = new MyNotification(context, connessioneAttiva);
        // A network that exists but is not connected falls into the message branch.
        if (connessioneAttiva != null && connessioneAttiva.isConnected()) {
            Boolean mWifi = connessioneAttiva.getType() == ConnectivityManager.TYPE_WIFI;
            Boolean mCell = connessioneAttiva.getType() == ConnectivityManager.TYPE_MOBILE;
            if (mWifi) {
                infoConn = connessioneAttiva.toString();
                if (isSingleEntry(infoConn)) {
                    notifica.creaNotifica(null);
                }
            } else if (mCell) {
                infoConn = connessioneAttiva.getExtraInfo();
                if (isSingleEntry(infoConn)) {
                    notifica.creaNotifica(null);
                }
            }

        } else {
            String message;
            // A missing setting reads as 0, so the no-signal message is chosen.
            boolean isAirplaneModeOn = Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            if (isAirplaneModeOn) message = context.getString(R.string.apn_airplane_mode);
            else message = context.getString(R.string.apn_no_signal);
            if (isSingleEntry(message)) {
                notifica.creaNotifica(message);
            }
        }
        // Sent on every call, even when no notification was posted.
        context.sendBroadcast(new Intent("refreshOnChange"));
    }

    /**
     * Returns true only when s differs from the previously accepted value, and stores it. The
     * sequence "A", "A", "B" gives true, false, true.
     */
    private boolean isSingleEntry (String s){
        boolean issingle;
        if (s.equals(info)) issingle=false;
        else {
            info = s;
            issingle = true;
        }
        return issingle;
    }

    protected static void resetReceiver() {
        info=null;
    }
}
