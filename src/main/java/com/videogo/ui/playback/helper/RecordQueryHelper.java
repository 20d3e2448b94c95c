/*
 * Runs the record list part of the playback screen, which has three tabs: cloud (0), SDK cloud (1)
 * and device (2). Each tab has its own grid, empty-state view and adapter. A tab click writes the
 * activity's mRecordType, shows only that tab's container, sets the download, stream-type and
 * title buttons, and starts that tab's query task. Each start method calls stopQueryTask first, so
 * only the newest task keeps a reference. The task reports back through the
 * QueryPlayBackListTaskCallback methods, which build or refill the adapter, switch the loading and
 * empty views through showTab, and auto-play the first record. getCurrentAdapter,
 * updateAdapterSelection and onDateChanged all pick their adapter from mActivity.mRecordType, so
 * that field must match the checked tab.
 */
package com.videogo.ui.playback.helper;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.ui.common.EZBusinessTool;
import com.videogo.ui.playback.EZAbroadCloudServiceExAct;
import com.videogo.ui.playback.EZPlayBackListActivity;
import com.videogo.ui.playback.RemoteListUtil;
import com.videogo.ui.playback.bean.ClickedListItem;
import com.videogo.ui.playback.querylist.QueryCloudRecordFilesAsyncTask;
import com.videogo.ui.playback.querylist.QueryDeviceRecordFilesAsyncTask;
import com.videogo.ui.playback.querylist.QueryPlayBackListTaskCallback;
import com.videogo.ui.playback.querylist.QuerySDKCloudRecordFilesAsyncTask;
import com.videogo.ui.playback.querylist.RecordRecyclerAdapter;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.loading.LoadingTextView;
import com.videogo.widget.toprightmenu.EZMenuItem;
import com.videogo.widget.toprightmenu.EZTopRightMenu;

import java.util.ArrayList;
import java.util.List;

import res.AnimationStyles;
import app.res.ids.DrawableRes;
import app.res.ids.IdIds;
import res.MenuIcons;
import app.res.ids.StringRes;

public class RecordQueryHelper implements QueryPlayBackListTaskCallback {

    private static final String TAG = "RecordQueryHelper";

    /**
     * Owning screen; this helper reads and writes its public fields (mRecordType, queryDate,
     * mCameraInfo and its other helpers) rather than keeping its own copies.
     */
    private final EZPlayBackListActivity mActivity;

    /**
     * After any start method runs, at most one of these three is non-null, because stopQueryTask
     * cancels and clears all of them before the new task is assigned.
     */
    private QueryCloudRecordFilesAsyncTask queryCloudRecordFilesAsyncTask;
    private QuerySDKCloudRecordFilesAsyncTask querySDKCloudRecordFilesAsyncTask;
    private QueryDeviceRecordFilesAsyncTask queryDeviceRecordFilesAsyncTask;

    /**
     * Each adapter stays null until its query succeeds. The cloud and SDK cloud adapters are
     * nulled again before every new query of their type; the device adapter is kept and refilled.
     */
    private RecordRecyclerAdapter mCloudRecordsAdapter;
    private RecordRecyclerAdapter mDeviceRecordsAdapter;
    private RecordRecyclerAdapter mSDKCloudRecordsAdapter;

    private RecyclerView mRecyclerViewForSDKCloud;
    private RecyclerView mRecyclerViewForLocal;
    private RecyclerView mRecyclerViewForCloud;

    private LoadingTextView recordLoadingBar;

    private FrameLayout mTabContentMainFrame;

    private CheckTextButton mCheckBtnCloud;
    private CheckTextButton mCheckBtnSDKCloud;
    private CheckTextButton mCheckBtnDevice;

    private RelativeLayout mContentTabSDKCloudRl;
    private RelativeLayout mContentTabCloudRl;
    private RelativeLayout mContentTabDeviceRl;

    private LinearLayout mNovideoImgSDKCloud;
    private LinearLayout mNovideoImgCloud;
    private LinearLayout mNoVideoImgLocal;

    /**
     * Filter for device queries only. It changes only through the top-right menu and survives tab
     * switches and date changes.
     */
    private EZConstants.EZVideoRecordType recordType = EZConstants.EZVideoRecordType.EZ_VIDEO_RECORD_TYPE_ALL;

    private EZTopRightMenu mTopRightMenu;
    private List<EZMenuItem> menuItems;

    public RecordQueryHelper(EZPlayBackListActivity activity) {
        mActivity = activity;
        initView();
    }

    /**
     * Auto-plays the first record of a fresh result. For example, with five files, item 0 is sent
     * to the activity with its own start and end millis, list position 0 and the given type (0, 1
     * or 2). A null or empty list plays nothing.
     */
    private void doPlayback(List<CloudPartInfoFile> result, int recordType) {
        //默认播放第一条
        if (result != null && !result.isEmpty()) {
            CloudPartInfoFile recordItem = result.get(0);
            ClickedListItem clickedListItem = new ClickedListItem(0, recordType, recordItem.getStartMillis(), recordItem.getEndMillis(), 0);
            mActivity.onRecordItemClick(result.get(0), clickedListItem);
        }
    }

    /**
     * Binds every view once from the activity layout. The cloud tab starts checked, but this
     * method neither writes mRecordType nor starts a query.
     */
    private void initView() {

        mContentTabCloudRl = mActivity.findViewById(IdIds.rl_playback_content_cloud);
        mContentTabSDKCloudRl = mActivity.findViewById(IdIds.rl_playback_content_sd_cloud);
        mContentTabDeviceRl = mActivity.findViewById(IdIds.rl_playback_content_device);
        mCheckBtnCloud = mActivity.findViewById(IdIds.check_btn_cloud);
        mCheckBtnSDKCloud = mActivity.findViewById(IdIds.check_btn_sd_cloud);
        mCheckBtnDevice = mActivity.findViewById(IdIds.check_btn_device);
        mTabContentMainFrame = mActivity.findViewById(IdIds.content_main_Frame);
        mCheckBtnCloud.setToggleEnable(false);
        mCheckBtnSDKCloud.setToggleEnable(false);
        mCheckBtnDevice.setToggleEnable(false);
        mCheckBtnCloud.setChecked(true);

        mRecyclerViewForCloud = mActivity.findViewById(IdIds.ptr_recyclerview_cloud);
        // Three-column grid with 5 dp between cells, converted to pixels for the decoration; the
        // same layout is used for all three lists.
        mRecyclerViewForCloud.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerViewForCloud.addItemDecoration(new RecordRecyclerAdapter.GridSpacingItemDecoration(3, Utils.dip2px(mActivity, 5.0F)));

        mRecyclerViewForSDKCloud = mActivity.findViewById(IdIds.ptr_recyclerview_sd_cloud);
        mRecyclerViewForSDKCloud.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerViewForSDKCloud.addItemDecoration(new RecordRecyclerAdapter.GridSpacingItemDecoration(3, Utils.dip2px(mActivity, 5.0F)));

        mRecyclerViewForLocal = mActivity.findViewById(IdIds.ptr_recyclerview);
        mRecyclerViewForLocal.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerViewForLocal.addItemDecoration(new RecordRecyclerAdapter.GridSpacingItemDecoration(3, Utils.dip2px(mActivity, 5.0F)));

        mNovideoImgCloud = mActivity.findViewById(IdIds.no_video_img_cloud);
        mNovideoImgSDKCloud = mActivity.findViewById(IdIds.no_video_img_sd_cloud);
        mNoVideoImgLocal = mActivity.findViewById(IdIds.no_video_img_device);
        recordLoadingBar = mActivity.findViewById(IdIds.recordLoading_tv);
        recordLoadingBar.setText(StringRes.loading_records);

        // mRecordType is written before the checked test, so tapping the active tab still rewrites
        // the type but skips the stop, reset and re-query.
        mCheckBtnCloud.setOnClickListener(v -> {
            mActivity.mRecordType = 0;
            if (!mCheckBtnCloud.isChecked()) {
                // Playback of the old tab's record is stopped before the tabs are reset, so
                // nothing keeps playing from a list that is about to be hidden.
                mActivity.stopCurrentPlayback();
                resetRecordCheckBtns();
                mCheckBtnCloud.setChecked(true);
                mContentTabCloudRl.setVisibility(View.VISIBLE);
                mActivity.mDownloadHelper.setDownloadBtnVisibility(View.VISIBLE);
                mActivity.mPlaybackStreamTypeHelper.setStreamTypeBtnVisibility(View.GONE);
                mActivity.mPortraitTitleBar.setButtonDrawable(mActivity.mTitleBarHelper.rightButton, mActivity.getResources().getDrawable(DrawableRes.ic_cloud_service));
                mActivity.mTitleBarHelper.rightButton.setText("云服务");
                // The title button opens the cloud service page here, which showTopRightMenu does
                // only under the global SDK, so it is hidden otherwise.
                mActivity.mTitleBarHelper.rightButton.setVisibility(EzvizAPI.getInstance().isUsingGlobalSDK() ? View.VISIBLE : View.GONE);

                startQueryCloudRecordFiles();
            }
        });
        mCheckBtnSDKCloud.setOnClickListener(v -> {
            mActivity.mRecordType = 1;
            if (!mCheckBtnSDKCloud.isChecked()) {
                mActivity.stopCurrentPlayback();
                resetRecordCheckBtns();
                mCheckBtnSDKCloud.setChecked(true);
                mContentTabSDKCloudRl.setVisibility(View.VISIBLE);
                mActivity.mDownloadHelper.setDownloadBtnVisibility(View.GONE);
                mActivity.mPlaybackStreamTypeHelper.setStreamTypeBtnVisibility(View.GONE);
                mActivity.mPortraitTitleBar.setButtonDrawable(mActivity.mTitleBarHelper.rightButton, mActivity.getResources().getDrawable(DrawableRes.ic_cloud_service));
                mActivity.mTitleBarHelper.rightButton.setText("云服务");
                // The SDK cloud tab has no title button action, so the button is hidden regardless
                // of SDK.
                mActivity.mTitleBarHelper.rightButton.setVisibility(View.GONE);

                startQuerySDKCloudRecordFiles();
            }
        });
        mCheckBtnDevice.setOnClickListener(v -> {
            mActivity.mRecordType = 2;
            if (!mCheckBtnDevice.isChecked()) {
                mActivity.stopCurrentPlayback();
                resetRecordCheckBtns();
                mCheckBtnDevice.setChecked(true);
                mContentTabDeviceRl.setVisibility(View.VISIBLE);
                // Download is offered on the device tab only when the device and camera support SD
                // record download.
                mActivity.mDownloadHelper.setDownloadBtnVisibility(EZBusinessTool.isSupportSDRecordDownload(mActivity.mDeviceInfo, mActivity.mCameraInfo) ? View.VISIBLE : View.GONE);
                mActivity.mPlaybackStreamTypeHelper.setStreamTypeBtnVisibility(View.VISIBLE);
                // Switches the title button to the filter icon; with the cloud tab unchecked,
                // showTopRightMenu opens the record-type menu instead of the cloud page.
                mActivity.mPortraitTitleBar.setButtonDrawable(mActivity.mTitleBarHelper.rightButton, mActivity.getResources().getDrawable(DrawableRes.ic_record_filter));
                mActivity.mTitleBarHelper.rightButton.setText("筛选");
                mActivity.mTitleBarHelper.rightButton.setVisibility(View.VISIBLE);

                startQueryDeviceRecordFiles();
            }
        });
    }

    /**
     * Unchecks all three tabs and hides all three containers. Callers then check and show exactly
     * one, which keeps a single tab visible.
     */
    private void resetRecordCheckBtns() {
        mCheckBtnCloud.setChecked(false);
        mCheckBtnSDKCloud.setChecked(false);
        mCheckBtnDevice.setChecked(false);
        mContentTabCloudRl.setVisibility(View.GONE);
        mContentTabSDKCloudRl.setVisibility(View.GONE);
        mContentTabDeviceRl.setVisibility(View.GONE);
    }

    /**
     * The argument is a view id used as a state key, not a tab index. The no-video ids show an
     * empty hint, the loading id shows the loading bar and hides the main frame, and the content
     * ids hide the empty hint. An unmatched id changes nothing.
     */
    private void showTab(int tabType) {
        if (tabType == IdIds.no_video_img_cloud) {
            mNovideoImgCloud.setVisibility(View.VISIBLE);
            recordLoadingBar.setVisibility(View.GONE);
            mTabContentMainFrame.setVisibility(View.VISIBLE);
        } else if (tabType == IdIds.no_video_img_sd_cloud) {
            mNovideoImgSDKCloud.setVisibility(View.VISIBLE);
            recordLoadingBar.setVisibility(View.GONE);
            mTabContentMainFrame.setVisibility(View.VISIBLE);
        } else if (tabType == IdIds.no_video_img_device) {
            mNoVideoImgLocal.setVisibility(View.VISIBLE);
            // The device empty state also hides the device grid, because a reused device adapter
            // may still hold the previous list.
            mRecyclerViewForLocal.setVisibility(View.GONE);
            recordLoadingBar.setVisibility(View.GONE);
            mTabContentMainFrame.setVisibility(View.VISIBLE);

        } else if (tabType == IdIds.recordLoading_tv) {
            mNovideoImgCloud.setVisibility(View.GONE);
            // The main frame is hidden while loading, so the tab containers disappear until a
            // callback shows the frame again.
            recordLoadingBar.setVisibility(View.VISIBLE);
            mTabContentMainFrame.setVisibility(View.GONE);

        } else if (tabType == IdIds.rl_playback_content_cloud) {
            mNovideoImgCloud.setVisibility(View.GONE);
            recordLoadingBar.setVisibility(View.GONE);
            mTabContentMainFrame.setVisibility(View.VISIBLE);

        } else if (tabType == IdIds.rl_playback_content_sd_cloud) {
            mNovideoImgSDKCloud.setVisibility(View.GONE);
            recordLoadingBar.setVisibility(View.GONE);
            mTabContentMainFrame.setVisibility(View.VISIBLE);

        } else if (tabType == IdIds.rl_playback_content_device) {
            mNoVideoImgLocal.setVisibility(View.GONE);
            recordLoadingBar.setVisibility(View.GONE);
            mTabContentMainFrame.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 清空云录像adapter数据.
     */
    public void clearCloudAdapterData() {
        // Empties the cloud list without detaching or dropping the adapter; a null adapter is
        // skipped.
        if (mCloudRecordsAdapter != null) {
            mCloudRecordsAdapter.setData(null);
        }
    }

    /**
     * 根据录像来源获取adapter数据.
     *
     * @param recordType 0：云存储，1：SDK云存储，2：设备录像
     */
    public List<CloudPartInfoFile> getAdapterData(int recordType) {
        // Returns null for a type outside 0 to 2, or when that type's adapter has not been created
        // yet.
        List<CloudPartInfoFile> data = null;
        RecordRecyclerAdapter adapter = null;
        if (recordType == 0) {
            adapter = mCloudRecordsAdapter;
        } else if (recordType == 1) {
            adapter = mSDKCloudRecordsAdapter;
        } else if (recordType == 2) {
            adapter = mDeviceRecordsAdapter;
        }

        if (adapter != null) {
            data = adapter.getData();
        }

        return data;
    }


    /**
     * 获取正在显示的adapter.
     */
    public RecordRecyclerAdapter getCurrentAdapter() {
        // Follows the activity's mRecordType rather than the checked buttons; an unknown value
        // yields null.
        RecordRecyclerAdapter adapter = null;
        if (mActivity.mRecordType == 0) {
            adapter = mCloudRecordsAdapter;
        } else if (mActivity.mRecordType == 1) {
            adapter = mSDKCloudRecordsAdapter;
        } else if (mActivity.mRecordType == 2) {
            adapter = mDeviceRecordsAdapter;
        }
        return adapter;

    }

    /**
     * 云存储tab是否选中.
     */
    public boolean isCloudTabChecked() {
        return mCheckBtnCloud.isChecked();
    }

    /**
     * 日期改变.
     */
    public void onDateChanged() {
        // Shows the new date as the title, drops the adapters of the two inactive tabs so they
        // cannot show old-date data, then re-queries the active tab.
        if (mActivity.queryDate != null) {
            mActivity.mPortraitTitleBar.setTitle(RemoteListUtil.converToMonthAndDay(mActivity.queryDate));
        }
        switch (mActivity.mRecordType) {
            case 0:
                mSDKCloudRecordsAdapter = null;
                mDeviceRecordsAdapter = null;
                startQueryCloudRecordFiles();
                break;
            case 1:
                mCloudRecordsAdapter = null;
                mDeviceRecordsAdapter = null;
                startQuerySDKCloudRecordFiles();
                break;
            // The device adapter itself is kept here; startQueryDeviceRecordFiles does not null
            // it, so querySuccessFromDevice refills it.
            case 2:
                mCloudRecordsAdapter = null;
                mSDKCloudRecordsAdapter = null;
                startQueryDeviceRecordFiles();
                break;
            default:
                break;
        }
    }

    @Override
    public void queryHasNoData(int recordTypeInTask) {
        // 显示无录像提示
        if (recordTypeInTask == 0) {
            showTab(IdIds.no_video_img_cloud);
        } else if (recordTypeInTask == 1) {
            showTab(IdIds.no_video_img_sd_cloud);
        } else if (recordTypeInTask == 2) {
            showTab(IdIds.no_video_img_device);
        }
        mActivity.mLoadingStateHelper.setLoadingSuccess();
    }

    @Override
    public void querySuccessFromCloud(final List<CloudPartInfoFile> result) {
        // Only the cloud result reveals the search layout; the other success paths leave it as it
        // is.
        mActivity.findViewById(IdIds.search_layout).setVisibility(View.VISIBLE);
        recordLoadingBar.setVisibility(View.GONE);
        mRecyclerViewForCloud.setVisibility(View.VISIBLE);
        showTab(IdIds.rl_playback_content_cloud);

        // A new adapter is built for every cloud result, since startQueryCloudRecordFiles already
        // nulled the old one.
        mCloudRecordsAdapter = new RecordRecyclerAdapter(mActivity);
        mCloudRecordsAdapter.setRecordType(0);
        mCloudRecordsAdapter.setDeviceSerial(mActivity.mCameraInfo.getDeviceSerial());
        mCloudRecordsAdapter.setOnRecordItemClickListener(mActivity);
        mCloudRecordsAdapter.setData(result);
        mRecyclerViewForCloud.setAdapter(mCloudRecordsAdapter);
        doPlayback(result, 0);
    }


    @Override
    public void querySuccessFromDevice(final List<CloudPartInfoFile> result) {
        recordLoadingBar.setVisibility(View.GONE);
        showTab(IdIds.rl_playback_content_device);
        mRecyclerViewForLocal.setVisibility(View.VISIBLE);
        // When a device adapter already exists, for example after a filter or date change, it is
        // refilled and scrolled to the end. With 8 results lastPos is 7 and the grid scrolls to 7;
        // with a single result lastPos is 0 and no scroll happens.
        if (mDeviceRecordsAdapter != null) {
            mDeviceRecordsAdapter.setData(result);

            int lastPos = result.size() - 1;
            if (lastPos > 0) {
                mRecyclerViewForLocal.scrollToPosition(lastPos);
            }
        } else {
            mDeviceRecordsAdapter = new RecordRecyclerAdapter(mActivity);
            mDeviceRecordsAdapter.setRecordType(2);
            mDeviceRecordsAdapter.setDeviceSerial(mActivity.mCameraInfo.getDeviceSerial());
            mDeviceRecordsAdapter.setOnRecordItemClickListener(mActivity);
            mDeviceRecordsAdapter.setData(result);
            mRecyclerViewForLocal.setAdapter(mDeviceRecordsAdapter);
        }
        doPlayback(result, 2);
        // Cover images arrive per position through a callback. It drops a bitmap when the cloud
        // tab is checked by then, or when the position lies past this result list. It stores the
        // bitmap on the item and refreshes only that cell on the UI thread.
        mActivity.mRecordCoverHelper.requestRecordCovers(result, (position, bitmap) -> {
            if (mCheckBtnCloud.isChecked() || position > result.size() - 1) {
                return;
            }
            result.get(position).setBitmap(bitmap);
            mActivity.runOnUiThread(() -> {
                // Re-checked inside the UI task because onDateChanged may null the device adapter
                // before the posted refresh runs.
                if (mDeviceRecordsAdapter != null) {
                    mDeviceRecordsAdapter.notifyItemChanged(position);
                }
            });
        });
    }

    @Override
    public void querySuccessFromSDKCloud(final List<CloudPartInfoFile> result) {
        recordLoadingBar.setVisibility(View.GONE);
        mRecyclerViewForSDKCloud.setVisibility(View.VISIBLE);
        showTab(IdIds.rl_playback_content_sd_cloud);

        // Same flow as the cloud result, with type 1 and its own grid, but the search layout is
        // not touched.
        mSDKCloudRecordsAdapter = new RecordRecyclerAdapter(mActivity);
        mSDKCloudRecordsAdapter.setRecordType(1);
        mSDKCloudRecordsAdapter.setDeviceSerial(mActivity.mCameraInfo.getDeviceSerial());
        mSDKCloudRecordsAdapter.setOnRecordItemClickListener(mActivity);
        mSDKCloudRecordsAdapter.setData(result);
        mRecyclerViewForSDKCloud.setAdapter(mSDKCloudRecordsAdapter);
        doPlayback(result, 1);
    }

    /**
     * Lets the activity show or hide the cloud grid directly, outside the showTab states.
     */
    public void setCloudRecyclerVisibility(final int visibility) {
        mRecyclerViewForCloud.setVisibility(visibility);
    }

    /**
     * 云存储tab下打开云存储服务页面，否则显示录像类型过滤菜单.
     */
    public void showTopRightMenu(Button rightBtn) {
        // On the cloud tab the button only opens the cloud service page, and only under the global
        // SDK; in both cases the filter menu is never shown.
        if (mCheckBtnCloud.isChecked()) {
            if (EzvizAPI.getInstance().isUsingGlobalSDK()) {
                EZAbroadCloudServiceExAct.launch(mActivity, mActivity.mCameraInfo.getDeviceSerial(), mActivity.mCameraInfo.getCameraNo());
            }
            return;
        }

        // Labels are all, scheduled and event, built once; their order fixes the positions the
        // click listener maps to filter types.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
            menuItems.add(new EZMenuItem(MenuIcons.menuIcon, "全部"));
            menuItems.add(new EZMenuItem(MenuIcons.menuIcon, "定时"));
            menuItems.add(new EZMenuItem(MenuIcons.menuIcon, "事件"));
        }

        // The menu is built once and reused. Position 1 selects CMR, position 2 selects Event, and
        // any other position selects all; each choice re-queries device records with the new
        // filter.
        if (mTopRightMenu == null) {
            mTopRightMenu = new EZTopRightMenu(mActivity);
            mTopRightMenu.setWidth(450)
                    .showIcon(false)
                    .dimBackground(true)
                    .needAnimationStyle(true)
                    .setAnimationStyle(AnimationStyles.dropDownAnimation)
                    .addMenuList(menuItems)
                    .setOnMenuItemClickListener(position -> {
                        if (position == 1) {
                            recordType = EZConstants.EZVideoRecordType.EZ_VIDEO_RECORD_TYPE_CMR;
                        } else if (position == 2) {
                            recordType = EZConstants.EZVideoRecordType.EZ_VIDEO_RECORD_TYPE_Event;
                        } else {
                            recordType = EZConstants.EZVideoRecordType.EZ_VIDEO_RECORD_TYPE_ALL;
                        }
                        startQueryDeviceRecordFiles();
                    });

        }

        // Drops the menu below the button, shifted 300 left and 10 down from its anchor.
        mTopRightMenu.showAsDropDown(rightBtn, -300, 10);
    }

    /**
     * The steps run in order: retitle, hide the grid, cancel any running task, drop the old
     * adapter, create the task, show loading, set the date, then execute. The date must be set
     * before execute, because the task reads it.
     */
    public void startQueryCloudRecordFiles() {
        if (mActivity.queryDate != null) {
            mActivity.mPortraitTitleBar.setTitle(RemoteListUtil.converToMonthAndDay(mActivity.queryDate));
        }

        mRecyclerViewForCloud.setVisibility(View.GONE);
        stopQueryTask();
        mCloudRecordsAdapter = null;
        // Passes this helper as the callback, so the result comes back through
        // querySuccessFromCloud or queryHasNoData.
        queryCloudRecordFilesAsyncTask = new QueryCloudRecordFilesAsyncTask(mActivity.mCameraInfo.getDeviceSerial(), mActivity.mCameraInfo.getCameraNo(), this);
        recordLoadingBar.setVisibility(View.VISIBLE);
        showTab(IdIds.recordLoading_tv);

        queryCloudRecordFilesAsyncTask.setSearchDate(mActivity.queryDate);
        queryCloudRecordFilesAsyncTask.execute();
    }

    /**
     * 查询设备录像文件列表.
     */
    public void startQueryDeviceRecordFiles() {
        // Unlike the cloud queries, this leaves the device adapter in place, so a new result
        // refills the existing grid.
        mRecyclerViewForLocal.setVisibility(View.GONE);
        stopQueryTask();
        // The query carries the current filter from the menu and the stream type chosen through
        // the stream type helper.
        queryDeviceRecordFilesAsyncTask = new QueryDeviceRecordFilesAsyncTask(mActivity.mCameraInfo.getDeviceSerial(), mActivity.mCameraInfo.getCameraNo(), recordType, mActivity.mPlaybackStreamTypeHelper.getRecordStreamType(), this);
        recordLoadingBar.setVisibility(View.VISIBLE);
        showTab(IdIds.recordLoading_tv);
        queryDeviceRecordFilesAsyncTask.setQueryDate(mActivity.queryDate);
        // The value 100000 is the task's only execute argument.
        queryDeviceRecordFilesAsyncTask.execute(String.valueOf(100000));
    }

    /**
     * 查询SDK云存储录像列表.
     */
    public void startQuerySDKCloudRecordFiles() {
        mRecyclerViewForSDKCloud.setVisibility(View.GONE);
        stopQueryTask();
        mSDKCloudRecordsAdapter = null;
        querySDKCloudRecordFilesAsyncTask = new QuerySDKCloudRecordFilesAsyncTask(mActivity.mCameraInfo.getDeviceSerial(), mActivity.mCameraInfo.getCameraNo(), this);
        recordLoadingBar.setVisibility(View.VISIBLE);
        showTab(IdIds.recordLoading_tv);
        querySDKCloudRecordFilesAsyncTask.setSearchDate(mActivity.queryDate);
        querySDKCloudRecordFilesAsyncTask.execute();
    }

    /**
     * 取消所有正在进行的录像查询任务.
     */
    public void stopQueryTask() {
        if (queryCloudRecordFilesAsyncTask != null) {
            queryCloudRecordFilesAsyncTask.cancel(true);
            queryCloudRecordFilesAsyncTask.setAbort(true);
            queryCloudRecordFilesAsyncTask = null;
        }

        if (querySDKCloudRecordFilesAsyncTask != null) {
            querySDKCloudRecordFilesAsyncTask.cancel(true);
            querySDKCloudRecordFilesAsyncTask.setAbort(true);
            querySDKCloudRecordFilesAsyncTask = null;
        }

        if (queryDeviceRecordFilesAsyncTask != null) {
            queryDeviceRecordFilesAsyncTask.cancel(true);
            queryDeviceRecordFilesAsyncTask.setAbort(true);
            queryDeviceRecordFilesAsyncTask = null;
        }
    }

    /**
     * 设置当前播放录像的选中位置并滚动到该位置.
     *
     * @param currentPlayKey 录像在列表中的位置
     */
    public void updateAdapterSelection(int currentPlayKey) {
        if (mActivity.mRecordType == 0 && mCloudRecordsAdapter != null) {
            mCloudRecordsAdapter.setSelectedPosition(currentPlayKey);
            mRecyclerViewForCloud.scrollToPosition(currentPlayKey);
        } else if (mActivity.mRecordType == 1 && mSDKCloudRecordsAdapter != null) {
            mSDKCloudRecordsAdapter.setSelectedPosition(currentPlayKey);
            mRecyclerViewForSDKCloud.scrollToPosition(currentPlayKey);
        } else if (mActivity.mRecordType == 2 && mDeviceRecordsAdapter != null) {
            mDeviceRecordsAdapter.setSelectedPosition(currentPlayKey);
            mRecyclerViewForLocal.scrollToPosition(currentPlayKey);
        }
    }

}
