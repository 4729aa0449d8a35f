/*
 * Checks SettingsActivity through its own dialogs: the favourite list holds the table's APNs, and
 * picking an entry stores it. It also checks that a colour pick is stored as an int and reaches a
 * placed widget. The test fakes the APN table, SIM and network with Device, places a widget and
 * opens the activity. choose then opens a list preference's dialog and clicks one entry.
 */
package io.github.obrirex.myapn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Opens the list preference's dialog and picks entry i, as the user does. */
    private static void choose(SettingsActivity activity, int key, int i) {
        // Opening the preference shows its dialog only after the looper idles; the second idle
        // runs the change listeners and the widget broadcast that the click sets off.
        activity.findPreference(activity.getString(key)).performClick(activity.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheFavouriteAndTheWidgetColour() throws Exception {
        Device.load("stubs/apns.csv");
        Device.sim("22201");
        Device.network("mobile:ibox.tim.it");
        AppWidgetManager home = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The widget is placed before the activity opens, so the redraw that follows a preference
        // change has a widget to update.
        View widget = shadowOf(home).getViewFor(shadowOf(home).createWidget(MyAppWidgetProvider.class, R.layout.widget_big));
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SharedPreferences sp = activity.getPreferenceManager().getSharedPreferences();

        ListPreference favourite = (ListPreference) activity.findPreference(activity.getString(R.string.sp_favourite_apn));
        String[] apns = {"ibox.tim.it", "ims", "tethering.tim.it", "unknown.tim.it", "wap.tim.it"};
        // The favourite's choices are the listed APNs, in the order the list shows them.
        assertArrayEquals(apns, favourite.getEntryValues());
        choose(activity, R.string.sp_favourite_apn, 4);
        assertEquals("wap.tim.it", sp.getString(activity.getString(R.string.sp_favourite_apn), null));

        // Entry 3 of the colour list is stored as the int Color.RED rather than as its name. The
        // widget's background turning red shows that the change broadcast redrew it.
        choose(activity, R.string.sp_bgcolor, 3);
        assertEquals(Color.RED, sp.getInt(activity.getString(R.string.sp_bgcolor), 0));
        assertEquals(Color.RED, ((ColorDrawable) widget.getBackground()).getColor());
    }
}
