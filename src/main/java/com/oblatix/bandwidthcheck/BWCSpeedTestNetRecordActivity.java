/*
 * Shows a list of saved speed-test results for one check type and opens the result page for a row
 * when it is tapped. launch puts the check type in the intent. onCreate sets the layout, builds
 * the title bar and list views, then reads a JSON list from shared preferences and hands it to the
 * inner adapter. The adapter copies that list into its own buffer. It builds each row's title from
 * either the device serial and camera number or the network name, using the same check type.
 * Tapping a row launches BWCSpeedTestResultActivity with that entry and isFromSpeedTest set to
 * false.
 */
package com.oblatix.bandwidthcheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import oblatix.ezopensdkcommon.common.RootActivity;
import com.videogo.widget.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videogo.bandwidthcheck.EZBWCheckResult;
import com.videogo.openapi.EZConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史测速记录页
 */
public class BWCSpeedTestNetRecordActivity extends RootActivity {

    private static final String TAG = BWCSpeedTestNetRecordActivity.class.getSimpleName();
    /**
     * Check type read from the launching intent, defaulting to 1 when absent. The preference key
     * in initData and the row title format in the adapter both branch on it.
     */
    private int bwCheckType;

    private ListView listView;
    private LinearLayout noDataLL;
    private EZBWCheckNetRecordAdapter recordAdapter;
    /**
     * Parsed history as stored in preferences. It stays null when nothing is saved; the list is
     * then empty, so no row click can read from it.
     */
    private List<EZBWCheckResult> bwCheckResultList;

    /**
     * Must run after initUI, because it writes to noDataLL and recordAdapter, which initUI
     * creates.
     */
    private void initData() {
        Intent intent = getIntent();
        bwCheckType = intent.getIntExtra(BWCSpeedTestInputActivity.EXTRA_BWCHECK_TYPE, 1);

        // 从SharePreference获取测速结果
        String spKey = bwCheckType == EZConstants.EZBWCheckType.EZBWCheckClientUpward
                ? "SP_BWCHECK_RESULT_DEVICE"
                : "SP_BWCHECK_RESULT_CLIENT";
        // The key is picked by exact equality: only ClientUpward reads the device key, and any
        // other value, including combined bit flags, reads the client key.
        // BWCSpeedTestResultActivity uses the same mapping when it writes the cache.
        SharedPreferences sp = getSharedPreferences("SP_BWCHECK_RESULT", MODE_PRIVATE);
        String defaultStr = "";
        String resultStr = sp.getString(spKey, defaultStr);
        Gson gson = new Gson();
        TypeToken<List<EZBWCheckResult>> typeToken = new TypeToken<List<EZBWCheckResult>>() {
        };
        Type type = typeToken.getType();
        // With the empty default string Gson yields null, which leads to the no-data branch below.
        bwCheckResultList = gson.fromJson(resultStr, type);

        if (bwCheckResultList == null) {
            noDataLL.setVisibility(View.VISIBLE);
        } else {
            noDataLL.setVisibility(View.GONE);
            // setData copies the entries into the adapter's own list, so notifyDataSetChanged is
            // needed before the rows redraw.
            recordAdapter.setData(bwCheckResultList);
            recordAdapter.notifyDataSetChanged();
        }

    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("测速记录");
        titleBar.addBackButton(v -> onBackPressed());
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void initUI() {
        listView = findViewById(R.id.listView);
        noDataLL = findViewById(R.id.ll_no_data);

        recordAdapter = new EZBWCheckNetRecordAdapter(this);
        listView.setAdapter(recordAdapter);

        // The position indexes bwCheckResultList directly because the adapter holds the same
        // entries in the same order. Passing false makes the result page show the stored network
        // name and skip re-caching the entry.
        listView.setOnItemClickListener((parent, view, position, id) ->
                BWCSpeedTestResultActivity.launch(this, bwCheckResultList.get(position), false));
    }

    private class EZBWCheckNetRecordAdapter extends BaseAdapter {
        protected List<EZBWCheckResult> mData = new ArrayList<>();
        private LayoutInflater inflater;

        public EZBWCheckNetRecordAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when convertView is null, otherwise
            // its tagged ViewHolder supplies the two TextViews.
            EZBWCheckResult item = mData.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_bwc_speed_test_net_record, parent, false);
                holder.tv_title = convertView.findViewById(R.id.text1);
                holder.tv_checkTime = convertView.findViewById(R.id.text2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // ClientUpward rows read as serial@cameraNo; every other type uses the network name
            // saved with the result.
            String title = bwCheckType == EZConstants.EZBWCheckType.EZBWCheckClientUpward
                    ? item.deviceSerial + "@" + item.cameraNo
                    : item.networkName;
            holder.tv_title.setText(title);
            holder.tv_checkTime.setText(item.checkTime);
            return convertView;
        }

        public void setData(List<EZBWCheckResult> data) {
            // Clearing first makes this a replace, not an append. The argument must be non-null,
            // and initData calls this only after its null check.
            mData.clear();
            mData.addAll(data);
        }

        class ViewHolder {
            TextView tv_title;
            TextView tv_checkTime;
        }
    }

    /**
     * The type passed here must match the type used when results were cached, or the other history
     * list is shown.
     */
    public static void launch(Context context, int bwCheckType) {
        Intent intent = new Intent(context, BWCSpeedTestNetRecordActivity.class);
        intent.putExtra(BWCSpeedTestInputActivity.EXTRA_BWCHECK_TYPE, bwCheckType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bwc_speed_test_net_record);
        initTitleBar();
        initUI();
        initData();
    }
}
