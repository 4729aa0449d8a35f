/*
 * Checks what the home screen widget shows after an update broadcast: the active network's name
 * and type, a thumb judged against the favourite, and the colours and alpha from the settings.
 * placeWidget sets a mobile network and places one widget_big widget for MyAppWidgetProvider. The
 * tests then change the preferences or the network and call redraw, which reads back the widget's
 * views. Tapping the widget must open MainActivity.
 */
package io.github.obrirex.myapn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class MyAppWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private View widget;

    @Before
    public void placeWidget() {
        Device.network("mobile:ibox.tim.it");
        AppWidgetManager home = AppWidgetManager.getInstance(app);
        // The view returned here is the one that later updates are applied to, so it can be read
        // again after each redraw.
        widget = shadowOf(home).getViewFor(shadowOf(home).createWidget(MyAppWidgetProvider.class, R.layout.widget_big));
    }

    private void redraw() {
        // The update broadcast is only queued; idling the main looper delivers it to the provider
        // before the views are read.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int thumb() {
        // Identifies the icon by the resource its drawable was made from.
        return shadowOf(((ImageView) widget.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private void favourite(String apn) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.sp_favourite_apn), apn).commit();
    }

    @Test
    public void updateShowsTheConnectionAgainstTheFavourite() {
        favourite("ibox.tim.it");
        redraw();
        assertEquals("ibox.tim.it", ((TextView) widget.findViewById(R.id.urlName)).getText().toString());
        assertEquals("MOBILE", ((TextView) widget.findViewById(R.id.properties)).getText().toString());
        assertEquals(R.drawable.ic_thumb_up_black_24dp, thumb());
        // On Wi-Fi with no SSID the name is empty and the thumb stays up.
        Device.network("wifi:");
        redraw();
        assertEquals("", ((TextView) widget.findViewById(R.id.urlName)).getText().toString());
        assertEquals(R.drawable.ic_thumb_up_black_24dp, thumb());
    }

    @Test
    public void thumbColoursAndTap() {
        redraw();
        // With no favourite saved the icon is the launcher icon, not a thumb.
        assertEquals(R.mipmap.ic_launcher, thumb());
        favourite("wap.tim.it");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.sp_bgcolor), Color.WHITE)
                .putInt(app.getString(R.string.sp_fgcolor), Color.RED)
                .putString(app.getString(R.string.sp_alpha), "0.50").commit();
        redraw();
        assertEquals(R.drawable.ic_thumb_down_black_24dp, thumb());
        // White with an alpha of 0.50: 0.50 of 255 is 127.5, and the expected alpha byte 0x7F is
        // 127, with the RGB of white unchanged.
        assertEquals(0x7FFFFFFF, ((ColorDrawable) widget.getBackground()).getColor());
        assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.urlName)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.properties)).getCurrentTextColor());
        // The tap on the widget's root starts MainActivity.
        widget.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
