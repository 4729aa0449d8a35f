package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the phone, not the app's code: what Robolectric's Android does not report on its
 * own. It serves the APN table from a file and sets the SIM operator, the active network and
 * airplane mode.
 */
public final class Device {
    private Device() {
    }

    /** Serves the table file (see TelephonyProvider.load) as the phone's APN table. */
    public static void load(String table) throws IOException {
        TelephonyProvider provider = Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
        provider.load(Files.readAllLines(Paths.get(table)));
    }

    /** The SIM operator's numeric code, such as 22201. */
    public static void sim(String operator) {
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    /**
     * The active network: "mobile:APN" or "wifi:SSID" (connected, with that extra info, or none
     * when it is empty, as "wifi:"), "none" (no signal) or "airplane" (airplane mode, no network).
     */
    public static void network(String setting) {
        String[] parts = setting.split(":", 2);
        NetworkInfo info = null;
        if (parts.length == 2) {
            boolean wifi = parts[0].equals("wifi");
            int type = wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
            shadowOf(info).setExtraInfo(parts[1].isEmpty() ? null : parts[1]);
        }
        ShadowSettings.setAirplaneMode(setting.equals("airplane"));
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
