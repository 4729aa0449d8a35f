/*
 * Main screen listing the SIM operator's APNs, with a button that opens the system APN settings.
 * creaLista rebuilds the adapter from a fresh query, at creation and on each "refreshOnChange"
 * broadcast that reaches the receiver registered between onResume and onPause. onStart runs
 * ConnReceiver's logic directly so the notification reflects the current connection. When no
 * favourite APN is stored, it also shows a snackbar prompting the user to pick one.
 */
package io.github.obrirex.myapn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

/*
 * The MainActivity
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Replaced by a new instance on each onResume and unregistered in onPause.
     */
    private MyReceiver receiver;

    // when this activity starts
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Apn.openSystemSettings(MainActivity.this);
            }
        });
        creaLista();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The indefinite snackbar stays until it is dismissed or its action opens
        // SettingsActivity.
        if (!favoriteExists()) showFavoriteMessagePicker();
        ConnReceiver conn = new ConnReceiver();
        // Calls the receiver directly with an empty intent, which onReceive ignores. This posts a
        // notification only if the connection description changed, then sends the refresh
        // broadcast.
        conn.onReceive (this, new Intent());
    }

    public void onResume() {
        super.onResume();
        receiver = new MainActivity.MyReceiver();
        this.registerReceiver(receiver, new IntentFilter("refreshOnChange"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and the catch swallows it.
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e){

        }
    }

    private boolean favoriteExists () {
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
        // Only the key's presence counts, so a stored empty value still counts as set.
        if (sp.contains(getString(R.string.sp_favourite_apn))) return true;
        else return false;
    }

    private void showFavoriteMessagePicker () {
        Snackbar.make(findViewById(R.id.container), getString(R.string.showFavoriteMessagePicker_message), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.showFavoriteMessagePicker_action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getBaseContext(), SettingsActivity.class));
                    }
                })
                .setActionTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent))
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each call queries the table again and installs a new Adapter and LinearLayoutManager,
     * replacing the previous ones. Because Adapter's listener is static, the one set here applies
     * to every holder.
     */
    public void creaLista() {
        final ArrayList<String[]> apnList = new Apn(this).getList();
        final RecyclerView list = findViewById(R.id.container);
        Adapter adapter = new Adapter(apnList);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Snackbar.make(list, "Soon...very soon ;-)", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    /**
     * Non-static inner class so it can call creaLista on this activity.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            creaLista();
        }
    }

}
