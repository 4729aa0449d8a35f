/*
 * Reads the platform's APN table through the telephony carriers provider, keeping only rows for
 * the current SIM operator and skipping rows typed exactly "mms", sorted by APN name. getList
 * returns name, type and MMSC per row for the Adapter. getApnFieldList returns one chosen column,
 * and openSystemSettings hands off to the platform APN screen.
 */
package io.github.obrirex.myapn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * The class of Apn's table
 *
 */
public class Apn {
    private Context context;
    /**
     * Content URI of the carriers table that both queries use.
     */
    public static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers/");
    public Apn(Context myCont){
        context=myCont;
    }

    /**
     *This method query the Apn's table and return the result in an Array.
     *
     * @return      The Apn's table in an ArrayList
     */
    public ArrayList<String[]> getList() {

        ArrayList<String[]> mylist = new ArrayList<String[]>();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // "numeric" holds the operator's MCC+MNC and is matched against getSimOperator. A row
        // whose type is exactly "mms" is excluded, but a combined type such as "default,mms" is
        // kept.
        Cursor c = context.getContentResolver().query(APN_TABLE_URI, new String[]{"apn", "type", "mmsc"}, "numeric==? and type!=\"mms\"", new String[]{manager.getSimOperator()}, "apn ASC");
        if (c != null) {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop adds
            // nothing and an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                mylist.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
                c.moveToNext();
            }
            c.close();
        }
        return mylist;
    }
    public String[] getApnFieldList(String field) {

        ArrayList<String> mylist = new ArrayList<String>();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // field must name a column of the carriers table. Filter and order match getList, so
        // position i refers to the same row as long as the table hasn't changed in between.
        Cursor c = context.getContentResolver().query(APN_TABLE_URI, new String[]{field}, "numeric==? and type!=\"mms\"", new String[]{manager.getSimOperator()}, "apn ASC");
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                mylist.add(c.getString(0));
                c.moveToNext();
            }
            c.close();
        }
        // The array is empty when the query returns null or no rows.
        return mylist.toArray(new String[mylist.size()]);
    }
    //Opens the native setting activity for APNs from the given activity
    public static void openSystemSettings (Activity activity){
        Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
        // SINGLE_TOP reuses the settings screen if it is already on top, and NO_ANIMATION
        // suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

}
