/*
 * Checks the notification that ConnReceiver posts for each network state: its text, its thumb
 * icon, its tap target, when it is skipped, and how sound, the ongoing flag and priority follow
 * the settings. Every test first runs playPhone, which resets the receiver and saves a favourite
 * APN. It then picks a network with Device.network and runs the receiver through change, or once
 * through a real broadcast. A null from change means nothing was posted for that state.
 */
package io.github.obrirex.myapn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class ConnReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void playPhone() throws Exception {
        // change builds a new ConnReceiver on each call, yet a repeated state posts nothing, so
        // what the receiver remembers outlives the instance; clearing it here lets each test's
        // first change post even if an earlier test ended on the same network.
        ConnReceiver.resetReceiver();
        Device.sim("22201");
        // The favourite is what the thumb is judged against: the same APN gives thumb up and any
        // other mobile APN gives thumb down; commit returns only once the value is written.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.sp_favourite_apn), "ibox.tim.it").commit();
    }

    /**
     * Stores a boolean preference under the key named by the string resource, as the settings
     * screen would.
     */
    private void setting(int key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), value).commit();
    }

    /** Sets the network, lets ConnReceiver run as MainActivity does and returns what it posted. */
    private Notification change(String network) {
        Device.network(network);
        // Without clearing first, getNotification would still return the previous state's
        // notification, and the null checks for skipped posts could never pass.
        notifications().cancelAll();
        // The receiver is called directly with a bare Intent, so what it posts depends only on the
        // Device state and the preferences.
        new ConnReceiver().onReceive(app, new Intent());
        // Null when nothing was posted under this id since the cancelAll above.
        return shadowOf(notifications()).getNotification(12072013);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void connectivityChangeNotifiesTheFavouriteApn() {
        Device.network("mobile:ibox.tim.it");
        // This test takes the real path: the broadcast is queued to the registered receiver, and
        // idling the main looper delivers it before the notification is read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications()).getNotification(12072013);
        // For mobile, the text is the network type name, a space and the APN in double quotes.
        assertEquals("MOBILE \"ibox.tim.it\"", text(n));
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.ic_thumb_up_24dp, n.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void textAndThumbFollowTheConnection() {
        Notification n = change("mobile:wap.tim.it");
        assertEquals("MOBILE \"wap.tim.it\"", text(n));
        assertEquals(R.drawable.ic_thumb_down_24dp, n.getSmallIcon().getResId());
        // Wi-Fi shows the type and the SSID unquoted and always gets thumb up, whatever the
        // favourite; an empty SSID ("wifi:") still gets thumb up.
        n = change("wifi:HomeNet");
        assertEquals("WIFI HomeNet", text(n));
        assertEquals(R.drawable.ic_thumb_up_24dp, n.getSmallIcon().getResId());
        assertEquals(R.drawable.ic_thumb_up_24dp, change("wifi:").getSmallIcon().getResId());
        // Airplane mode and no network show fixed strings instead of a network description;
        // airplane mode gets thumb down.
        n = change("airplane");
        assertEquals(app.getString(R.string.apn_airplane_mode), text(n));
        assertEquals(R.drawable.ic_thumb_down_24dp, n.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.apn_no_signal), text(change("none")));
    }

    @Test
    public void postsOncePerStateAndOnlyWhenWanted() {
        change("mobile:ibox.tim.it");
        // The same state twice in a row posts only once.
        assertNull(change("mobile:ibox.tim.it"));
        // With notifications switched off, even a new state posts nothing.
        setting(R.string.sp_abilita_notifiche, false);
        assertNull(change("mobile:wap.tim.it"));
        setting(R.string.sp_abilita_notifiche, true);
        // Clearing every preference also drops the favourite and the switch, and the test expects
        // no post with nothing stored.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertNull(change("mobile:ibox.tim.it"));
    }

    @Test
    public void soundPersistenceAndStatusBarFollowTheSettings() {
        Notification n = change("mobile:ibox.tim.it");
        // Defaults with none of the three switches stored: no sound, not ongoing and minimum
        // priority.
        assertNull(n.sound);
        assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(Notification.PRIORITY_MIN, n.priority);
        setting(R.string.sp_notifica_suoneria, true);
        setting(R.string.sp_notifica_persistente, true);
        setting(R.string.sp_notifica_statusbar, true);
        // A different APN than before, so the post is not skipped as a repeat of the last state.
        n = change("mobile:wap.tim.it");
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Notification.PRIORITY_DEFAULT, n.priority);
    }
}
