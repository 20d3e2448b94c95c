/*
 * Lets the user pick a Wi-Fi network from a live scan and returns the chosen SSID to the caller as
 * the activity result. onCreate reads the 5 GHz support flag, gets the WifiManager and requests
 * fine location permission. onResume registers a receiver for scan-result broadcasts and starts a
 * scan. Each broadcast rebuilds the shared networks list, with one entry per SSID, sorts it and
 * refreshes the adapter. The adapter reads that same list by position and greys out and disables 5
 * GHz rows when the caller did not declare 5 GHz support.
 */
package oblatix.ezopensdkcommon.configwifi;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import oblatix.ezopensdkcommon.common.RootActivity;
import com.videogo.widget.TitleBar;
import oblatix.ezopensdkcommon.common.PermissionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

public class EZWiFiListActivity extends RootActivity {

    private RecyclerView recyclerView;
    private ImageView refreshView;
    private WifiListAdapter adapter;
    private WifiManager wifiManager;

    /**
     * Written by updateNetworkList and read by WifiListAdapter by position; it is cleared and
     * refilled in place, so the adapter always reads this one instance.
     */
    private final List<WifiNetwork> networks = new ArrayList<>();
    /**
     * Defaults to false when the caller passes no "support_wifi_5G" extra; when false, 5 GHz rows
     * are still listed but cannot be selected.
     */
    private boolean supportWifi5G = false;
    private ProgressBar progressBar;


    /**
     * Registered in onResume and unregistered in onPause, so the list is only rebuilt while the
     * activity is in the foreground.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetworkList();
        }
    };

    private void checkPermissions() {
        // Request code 1001 goes to PermissionHelper, which receives the results through
        // onRequestPermissionsResult; the callback starts the first scan.
        PermissionHelper.request(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001, () -> onLocationGranted());
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(IdRes.textStatus);
        titleBar.setTitle(StringRes.labelLogin);
        titleBar.addBackButton(v -> onBackPressed());
    }

    private void initViews() {
        recyclerView = findViewById(IdRes.navView);
        refreshView = findViewById(IdRes.buttonReset);
        progressBar=findViewById(IdRes.toolbar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WifiListAdapter();
        recyclerView.setAdapter(adapter);

        refreshView.setOnClickListener(v -> onRefreshClick(v));
    }
    private void onLocationGranted() {
        startWifiScan();
    }

    private void onRefreshClick(View v) {
        // The spinner stays visible until the next scan broadcast reaches updateNetworkList.
        progressBar.setVisibility(View.VISIBLE);
        startWifiScan();
    }

    // 2.4 GHz networks first, then by stronger signal
    private static int compareNetworks(WifiNetwork left, WifiNetwork right) {
        if (left.is5G != right.is5G) {
            return left.is5G ? 1 : -1;
        }
        // Same band: compares right before left so the stronger signal sorts first, e.g. left -40
        // dBm and right -70 dBm gives Integer.compare(-70, -40) = -1, putting left first.
        return Integer.compare(right.rssi, left.rssi);
    }

    private void updateNetworkList() {
        // Returns early when no WifiManager was obtained, leaving the spinner and the list
        // unchanged.
        if (wifiManager == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        List<ScanResult> results = wifiManager.getScanResults();
        networks.clear();

        // Only the first result for each SSID is kept, so an SSID heard from several access points
        // or bands shows that first result's signal and band; results with an empty SSID are
        // skipped.
        Set seenSsidSet = new HashSet<>();
        for (ScanResult result : results) {
            if (TextUtils.isEmpty(result.SSID) || seenSsidSet.contains(result.SSID)) {
                continue;
            }
            seenSsidSet.add(result.SSID);

            WifiNetwork network = new WifiNetwork();
            network.ssid = result.SSID;
            network.rssi = result.level;
            // Frequency is in MHz: 2437 counts as 2.4 GHz, 5180 as 5 GHz.
            network.is5G = result.frequency > 4900;
            networks.add(network);
        }

        sortNetworks();
        // A full refresh is needed because every entry may have changed position after the rebuild
        // and sort.
        adapter.notifyDataSetChanged();
    }

    private void sortNetworks() {
        Collections.sort(networks, (left, right) -> compareNetworks(left, right));
    }

    private void startWifiScan() {
        // The return value of startScan is ignored; results arrive only through scanReceiver.
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.viewFooter);

        supportWifi5G = getIntent().getBooleanExtra("support_wifi_5G", false);
        // Taken from the application context rather than the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        initTitleBar();
        initViews();
        // Runs after initViews because a scan result reaches updateNetworkList, which uses
        // progressBar and adapter.
        checkPermissions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionHelper.release(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        registerReceiver(scanReceiver, filter);
        // Shown on every resume; hidden again when the scan broadcast arrives.
        progressBar.setVisibility(View.VISIBLE);
        startWifiScan();
    }

    /**
     * One row of the list: the SSID, its signal in dBm and whether it is on the 5 GHz band.
     */
    static class WifiNetwork {
        String ssid;
        int rssi;
        boolean is5G;
    }

    class WifiListAdapter extends RecyclerView.Adapter {
        public void bindItem(WifiViewHolder holder, int position) {
            WifiNetwork network = networks.get(position);
            holder.ssidText.setText(network.ssid);
            // Maps the dBm value to a level from 0 to 3, so the default branch handles the
            // strongest level, 3.
            int level = WifiManager.calculateSignalLevel(network.rssi, 4);
            int iconId;
            switch (level) {
                case 0:
                    iconId = DrawableRes.iconSearch;
                    break;
                case 1:
                    iconId = DrawableRes.iconAdd;
                    break;
                case 2:
                    iconId = DrawableRes.iconRemove;
                    break;
                default:
                    iconId = DrawableRes.iconEdit;
                    break;
            }
            holder.signalIcon.setImageResource(iconId);
            // Rows are recycled, so each branch sets the status text, both alphas and the click
            // listener; this branch also removes any listener left from an earlier row.
            if (network.is5G && !supportWifi5G) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(StringRes.labelHelp);
                holder.itemView.setAlpha(0.5f);
                holder.signalIcon.setAlpha(0.3f);
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
                return;
            }
            holder.statusText.setVisibility(View.GONE);
            holder.itemView.setAlpha(1.0f);
            holder.signalIcon.setAlpha(1.0f);
            // Captures this position's network, so a click returns the SSID shown in the row.
            holder.itemView.setOnClickListener(v -> returnSelected(network, v));
        }

        private void returnSelected(WifiNetwork network, View v) {
            Intent intent = new Intent();
            // The caller receives the SSID under the "ssid" extra with RESULT_OK, and the activity
            // closes.
            intent.putExtra("ssid", network.ssid);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout is inflated without attaching it, as RecyclerView adds it to the
            // parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layoutLoading, parent, false);
            return new WifiViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return networks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates WifiViewHolder instances.
            bindItem((WifiViewHolder) holder, position);
        }

        class WifiViewHolder extends RecyclerView.ViewHolder {

            TextView ssidText;
            TextView statusText;
            ImageView signalIcon;

            WifiViewHolder(View itemView) {
                super(itemView);
                ssidText = itemView.findViewById(IdRes.textLabel);
                statusText = itemView.findViewById(IdRes.textMessage);
                signalIcon = itemView.findViewById(IdRes.footer);
            }
        }
    }
}
