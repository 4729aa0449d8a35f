/*
 * Starts MainActivity on a phone faked with Device and checks the APN list, the snackbar prompts,
 * the floating button, the menu and the rebuild after a refreshOnChange broadcast. playPhone loads
 * the APN table from a CSV file, sets the SIM operator and makes the favourite candidate the
 * active mobile APN before each test. The row helper binds rows through the Adapter outside any
 * screen, so each row's four texts can be compared. typeLabels builds an Adapter directly from
 * rows to test how the type column is labelled.
 */
package io.github.obrirex.myapn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void playPhone() throws Exception {
        Device.load("stubs/apns.csv");
        Device.sim("22201");
        Device.network("mobile:ibox.tim.it");
    }

    private static MainActivity start() {
        // setup runs the activity through create, start and resume; the idle then runs posted work
        // such as showing a snackbar.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void saveFavourite(String apn) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.sp_favourite_apn), apn).commit();
    }

    /** Row i as the list shows it: {apn, type label, mmsc, status}. */
    private static Adapter.ViewHolder row(Adapter adapter, int i) {
        // The FrameLayout is only a parent for inflating the row; the binding is the same whatever
        // row is shown on screen.
        Adapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, i);
        return row;
    }

    private static String[] texts(Adapter.ViewHolder row) {
        return new String[]{row.apn.getText().toString(), row.properties.getText().toString(), row.mmsc.getText().toString(), row.status.getText().toString()};
    }

    private static Adapter list(MainActivity activity) {
        return (Adapter) ((RecyclerView) activity.findViewById(R.id.container)).getAdapter();
    }

    private static String snackbar(MainActivity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null means no snackbar is on screen.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void listsTheSimsApnsWithTheActiveOne() {
        Adapter adapter = list(start());
        // Five rows for this SIM, sorted by APN name. Only the APN of the active mobile network is
        // marked Active, and a missing type or MMSC shows as "---".
        assertEquals(5, adapter.getItemCount());
        String[][] expected = {
                {"ibox.tim.it", "Internet", "---", "Active"},
                {"ims", "ims", "---", "Inactive"},
                {"tethering.tim.it", "Tethering", "---", "Inactive"},
                {"unknown.tim.it", "---", "---", "Inactive"},
                {"wap.tim.it", "Internet, Tethering", "http://mms.tim.it/servlets/mms", "Inactive"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(String.join("|", expected[i]), String.join("|", texts(row(adapter, i))));
        }
        // Inactive rows get the disable text colour and the inactive icon; the active row gets the
        // active icon.
        int disable = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.disable);
        assertEquals(disable, row(adapter, 1).apn.getCurrentTextColor());
        assertEquals(R.mipmap.apn_inactive, shadowOf(row(adapter, 1).icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.apn_active, shadowOf(row(adapter, 0).icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noSimListsNothing() {
        // Set after playPhone and before start: with no SIM operator the list is empty.
        Device.sim("");
        assertEquals(0, list(start()).getItemCount());
    }

    @Test
    public void rowTapShowsTheSnackbar() {
        // With a favourite saved, the favourite prompt stays hidden, so the snackbar read
        // afterwards is the one the row tap shows.
        saveFavourite("ibox.tim.it");
        MainActivity activity = start();
        ((RecyclerView) activity.findViewById(R.id.container)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Soon...very soon ;-)", snackbar(activity));
    }

    @Test
    public void fabOpensTheSystemApnSettings() {
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();
        assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void favouritePromptOpensSettingsUntilAFavouriteIsSaved() {
        MainActivity activity = start();
        // With no favourite saved, the activity prompts in a snackbar whose action opens
        // SettingsActivity.
        assertEquals(activity.getString(R.string.showFavoriteMessagePicker_message), snackbar(activity));
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        saveFavourite("ibox.tim.it");
        // A fresh start after saving the favourite shows no snackbar at all.
        assertNull(snackbar(start()));
    }

    @Test
    public void menuOpensSettings() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshOnChangeRebuildsTheList() {
        MainActivity activity = start();
        ContentValues row = new ContentValues();
        row.put("apn", "aaa.tim.it");
        row.put("type", "default");
        row.put("numeric", "22201");
        // The row goes in through the content resolver, and the list changes only once the
        // refreshOnChange broadcast is delivered: six rows, with the new name sorting first.
        activity.getContentResolver().insert(Apn.APN_TABLE_URI, row);
        activity.sendBroadcast(new Intent("refreshOnChange"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, list(activity).getItemCount());
        assertEquals("aaa.tim.it", row(list(activity), 0).apn.getText().toString());
    }

    @Test
    public void typeLabels() {
        // The known types are labelled in a fixed order whatever the order in the type string, and
        // case is ignored; "supl,dun,default" gives "Internet, Tethering". An unknown type is
        // dropped when a known one is present ("SUPL,DEFAULT" gives "Internet") but shown as-is
        // when alone ("supl"), and an empty type gives "---".
        String[][] cases = {{"default", "Internet"}, {"dun", "Tethering"}, {"supl,dun,default", "Internet, Tethering"},
                {"", "---"}, {"supl", "supl"}, {"SUPL,DEFAULT", "Internet"}};
        ArrayList<String[]> rows = new ArrayList<>();
        // Each row is {apn, type, mmsc}, with a null mmsc.
        for (String[] c : cases) rows.add(new String[]{"apn", c[0], null});
        Adapter adapter = new Adapter(rows);
        for (int i = 0; i < cases.length; i++) {
            // The type string is the assertion message, so a failure names its case.
            assertEquals(cases[i][0], cases[i][1], row(adapter, i).properties.getText().toString());
        }
    }
}
