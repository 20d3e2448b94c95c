/*
 * Lists the cameras of the account's devices, fetched from the SDK on a worker thread after login
 * and again on refresh; tapping a camera opens its live view.
 */
package com.videogo.ui.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.RootActivity;

public class EZDeviceListActivity extends RootActivity {
    /**
     * Only the first page is fetched, so at most 20 devices are listed.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Holds one camera per adapter row, in the same order, so a row's position indexes its camera.
     */
    private final List<EZCameraInfo> mCameras = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTest);
        TitleBar titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle("设备列表");
        Button refresh = new Button(this);
        refresh.setText("刷新");
        refresh.setOnClickListener(v -> refresh());
        // The refresh button sits on the left of the title bar and reruns the same fetch as
        // onCreate.
        titleBar.addLeftView(refresh);
        ListView listView = findViewById(IdIds.listView);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            EZCameraInfo camera = mCameras.get(position);
            startActivity(new Intent(this, EZRealPlayActivity.class)
                    .putExtra(EZRealPlayActivity.EXTRA_DEVICE_SERIAL, camera.getDeviceSerial())
                    .putExtra(EZRealPlayActivity.EXTRA_CAMERA_NO, camera.getCameraNo()));
        });
        refresh();
    }

    private void refresh() {
        new Thread(() -> {
            try {
                // The SDK call blocks, so it runs on a new thread; views are updated only inside
                // runOnUiThread.
                List<EZDeviceInfo> devices = EzvizApplication.getOpenSDK().getDeviceList(0, PAGE_SIZE);
                runOnUiThread(() -> {
                    // Both lists are cleared and filled together on the UI thread, which keeps
                    // mCameras and the adapter rows aligned for the click handler.
                    mCameras.clear();
                    mAdapter.clear();
                    for (EZDeviceInfo device : devices) {
                        for (EZCameraInfo camera : device.getCameraInfoList()) {
                            mCameras.add(camera);
                            // A device with two cameras yields two rows, for example "Home - Cam1
                            // (X123)" and "Home - Cam2 (X123)".
                            mAdapter.add(device.getDeviceName() + " - " + camera.getCameraName()
                                    + " (" + device.getDeviceSerial() + ")");
                        }
                    }
                });
            } catch (BaseException e) {
                // On failure the list keeps its previous contents, and the SDK's error description
                // is shown.
                showToast(e.getErrorInfo().description);
            }
        }).start();
    }
}
