/*
 * Builds and shows the app's single status notification describing the current connection, with a
 * thumb-up or thumb-down icon depending on whether it matches the favourite APN. It is shown only
 * when a favourite is stored and notifications are enabled, and sound, persistence and priority
 * also come from preferences. The constructor's NetworkInfo drives both the text and the icon.
 * creaNotifica's argument is used as text only when that network is null.
 */
package io.github.obrirex.myapn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class MyNotification {
    Context context;
    /**
     * May be null when there is no active network, and networkInfo then falls back to the caller's
     * message.
     */
    NetworkInfo network;
    SharedPreferences sp;
    public MyNotification (Context context, NetworkInfo network) {
        this.context=context;
        this.network = network;
        sp=PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Gives the upper-cased type name followed by the extra info, which is quoted for mobile. Any
     * type other than Wi-Fi or mobile yields null.
     */
    public String networkInfo (String connectionError) {
        String apnInfo;
        if (network!= null) {
            apnInfo=null;
            if (network.getType() == ConnectivityManager.TYPE_WIFI)
                apnInfo = network.getTypeName().toUpperCase() + " " + network.getExtraInfo();
            if (network.getType() == ConnectivityManager.TYPE_MOBILE)
                apnInfo = network.getTypeName().toUpperCase() + " \""+network.getExtraInfo()+"\"";
        }
        else
            apnInfo = connectionError;
        return apnInfo;
    }

    public void creaNotifica(String connection) {
        // Notifications count as enabled when that preference has never been saved.
        if ((sp.contains(context.getString(R.string.sp_favourite_apn)))&&(sp.getBoolean(context.getString(R.string.sp_abilita_notifiche),true))) {
            String fav=sp.getString(context.getString(R.string.sp_favourite_apn),null);
            int icona;
            // Wi-Fi always gets thumb up; mobile gets it only when its extra info, with quotes
            // removed, equals the favourite.
            if (network != null && (network.getType() == ConnectivityManager.TYPE_WIFI || network.getExtraInfo().replace("\"", "").equals(fav))) {
                icona= R.drawable.ic_thumb_up_24dp;
            } else
                icona= R.drawable.ic_thumb_down_24dp;
            //creazione notifica
            Intent notifyIntent = new Intent(this.context, MainActivity.class);
            // NEW_TASK allows starting an activity from a non-activity context such as a receiver,
            // and CLEAR_TASK replaces the app's existing task.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_UPDATE_CURRENT keeps the existing PendingIntent and refreshes its extras.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri sound;
            int tipo;
            //Controllo se l'utente vuole il suono quando si riceve la notifica
            boolean suoneria=sp.getBoolean(context.getString(R.string.sp_notifica_suoneria),false);
            // 0 matches no ringtone type, so no sound is used
            tipo=suoneria ? RingtoneManager.TYPE_NOTIFICATION:0;
            sound = RingtoneManager.getDefaultUri(tipo);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(icona)
                            .setContentTitle(context.getResources().getString(R.string.app_name))
                            .setContentText(networkInfo(connection))
                            .setSound(sound)
                            .setContentIntent(notifyPendingIntent);
            boolean persistente=sp.getBoolean(context.getString(R.string.sp_notifica_persistente),false);
            boolean statusBar=sp.getBoolean(context.getString(R.string.sp_notifica_statusbar),false);
            mBuilder.setOngoing(persistente);
            // Without the status-bar option the notification gets minimum priority.
            mBuilder.setPriority(statusBar ? Notification.PRIORITY_DEFAULT :Notification.PRIORITY_MIN);
            // Gets an instance of the NotificationManager service
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id, so each call replaces the previous notification instead of adding
            // another.
            mNotificationManager.notify(12072013,mBuilder.build());
        }
    }
}
