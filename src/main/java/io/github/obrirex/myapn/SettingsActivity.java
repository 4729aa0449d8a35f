package io.github.obrirex.myapn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/*
 * The settings screen: every preference the other classes read, under the sp_* keys
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // The favourite is picked among the APNs that the list shows.
        String[] apns = new Apn(this).getApnFieldList("apn");
        ListPreference favourite = (ListPreference) findPreference(getString(R.string.sp_favourite_apn));
        favourite.setEntries(apns);
        favourite.setEntryValues(apns);
        findPreference(getString(R.string.sp_bgcolor)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.sp_fgcolor)).setOnPreferenceChangeListener(this);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    // The widget reads its colours with getInt, so the colour name is stored as an int colour.
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.getSharedPreferences().edit().putInt(preference.getKey(), Color.parseColor((String) newValue)).apply();
        return false;
    }

    // Any change may alter the widget, whose onReceive redraws it on every broadcast.
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        sendBroadcast(new Intent(this, MyAppWidgetProvider.class));
    }
}
