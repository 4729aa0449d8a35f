/*
 * Redraws the app widget on any broadcast it receives. It shows the active network's name and
 * type, a thumb icon from comparing that name with the favourite APN, and colours and transparency
 * taken from shared preferences. A tap on the row opens MainActivity. onReceive is overridden
 * without calling the superclass, so onUpdate dispatch does not happen and this method does all
 * the work.
 */
package io.github.obrirex.myapn;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class MyAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        String urlName;
        int imgThumb;
        ConnectivityManager connManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connessioneAttiva = connManager.getActiveNetworkInfo();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_big);
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(context);
        // With no active network the name, type and icon are not set, so they keep the layout's
        // defaults.
        if (connessioneAttiva!= null) {
            // Quotes are stripped so the name can be compared with the stored favourite; a network
            // with no extra info gets an empty name.
            urlName = connessioneAttiva.getExtraInfo() == null ? "" : connessioneAttiva.getExtraInfo().replace("\"", "");
            remoteViews.setTextViewText(R.id.urlName, urlName);
            remoteViews.setTextViewText(R.id.properties, connessioneAttiva.getTypeName());
            if (sp.contains(context.getString(R.string.sp_favourite_apn))) {
                // Thumb down only for a non-Wi-Fi network whose name differs from the favourite,
                // and Wi-Fi always gets thumb up.
                if ((!urlName.equals(sp.getString(context.getString(R.string.sp_favourite_apn), ""))) & (connessioneAttiva.getType() != ConnectivityManager.TYPE_WIFI)) {
                    imgThumb = R.drawable.ic_thumb_down_black_24dp;
                } else {
                    imgThumb = R.drawable.ic_thumb_up_black_24dp;
                }
            } else {
                // Without a stored favourite, the launcher icon is shown instead of a thumb.
                imgThumb = R.mipmap.ic_launcher;
            }
            remoteViews.setImageViewResource(R.id.icon, imgThumb);

        }
        //setting background color to row
        remoteViews.setInt(R.id.row, "setBackgroundColor", sp.getInt(context.getString(R.string.sp_bgcolor), Color.WHITE));
        //setting text color to apn and properties text field in widget
        remoteViews.setTextColor(R.id.urlName,sp.getInt(context.getString(R.string.sp_fgcolor), Color.BLACK));
        // Both texts use the same foreground colour, which is black when not set.
        remoteViews.setTextColor(R.id.properties, sp.getInt(context.getString(R.string.sp_fgcolor), Color.BLACK));
        if (sp.contains(context.getString(R.string.sp_alpha))){
            // The alpha is stored as a string and parsed, so a non-numeric value throws
            // NumberFormatException.
            float transparency=Float.parseFloat(sp.getString(context.getString(R.string.sp_alpha),"1.00"));
            int clr = sp.getInt(context.getString(R.string.sp_bgcolor), Color.WHITE) & 0x00ffffff;
            // The parsed alpha replaces the stored colour's own alpha byte. For example, "0.50"
            // gives (int)127.5 = 127, so 0x7F000000 is OR'd with the RGB bits.
            remoteViews.setInt(R.id.row,"setBackgroundColor",(int)(transparency*255) << 24 | clr);
        }
        else remoteViews.setInt(R.id.row, "setBackgroundColor", sp.getInt(context.getString(R.string.sp_bgcolor), Color.WHITE));
        Intent myIntent = new Intent(context, MainActivity.class);
        // Request code 0 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent,0);
        remoteViews.setOnClickPendingIntent(R.id.row, pendingIntent);
        ComponentName myWidgetComponent = new ComponentName(context, MyAppWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Updating by component applies the same views to every placed instance of this widget.
        appWidgetManager.updateAppWidget(myWidgetComponent, remoteViews);
    }
}
