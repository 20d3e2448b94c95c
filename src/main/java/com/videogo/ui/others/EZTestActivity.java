/*
 * Builds a test-center screen: a list of labelled entries, each of which either opens another
 * activity or runs an action in place. onCreate binds the title bar and list view, fills testItems
 * and then attaches the adapter, so it relies on that order. A click looks up the item by its list
 * position. Its stored class-name string then serves either as a key in navigateToActivity's
 * switch or as an identifier for handleSpecialItem. The auto-test flag and the cloud space id are
 * persisted through SpTool, and confirming auto-test rebuilds the list so its title reflects the
 * stored flag.
 */
package com.videogo.ui.others;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.videogo.global.ValueKeys;
import com.videogo.ui.landevice.EZLanDeviceListActivity;
import com.videogo.util.DataManager;
import com.videogo.util.SpTool;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.testlist.TestItem;
import com.videogo.widget.testlist.TestItemAdapter;

import oblatix.ezopensdkcommon.common.RootActivity;

import java.util.ArrayList;
import java.util.List;

import app.res.ids.DrawableRes;
import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes;

import app.res.StyleRes;

/**
 * Test Center Activity
 */
public class EZTestActivity extends RootActivity {
    // Special item identifiers
    private static final String SPECIAL_AUTO_TEST = "SPECIAL_AUTO_TEST";
    /**
     * These values travel as a TestItem's class-name field, and setupDataArray writes them as
     * literals, so each literal there must stay equal to its constant or handleSpecialItem's
     * switch will not match it.
     */
    private static final String SPECIAL_SPACE_ID = "SPECIAL_SPACE_ID";
    private static final String SPECIAL_CLEAR_VERIFY_CODE = "SPECIAL_CLEAR_VERIFY_CODE";
    
    /**
     * Backs the adapter; list position maps directly to an index here, so any replacement must
     * also be handed to the adapter.
     */
    private List<TestItem> testItems;
    private TestItemAdapter adapter;
    private ListView listView;
    private TitleBar titleBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the titleBar and listView ids that initViews looks up.
        setContentView(LayoutIds.activityTest);
        
        // listView must be bound and testItems filled before setupListView attaches the adapter,
        // otherwise setAdapter or the adapter constructor would receive null.
        initViews();
        setupDataArray();
        setupListView();
    }
    
    private void initViews() {
        titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle("Acme功能测试");
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        listView = findViewById(IdIds.listView);
    }
    
    private void setupDataArray() {
        testItems = new ArrayList<>();

        // The title is derived from the persisted flag, so the list label shows the on or off
        // state stored at the moment the list was built.
        String autoTestTitle = SpTool.obtainBooleanValue(ValueKeys.AUTO_TEST) ? "自动化测试(开启)" : "自动化测试(关闭)";

        // The second argument is either a class-name key that navigateToActivity maps to a class
        // or a special identifier, and the insertion order here becomes the click position.
        testItems.add(new TestItem("设备发现", "EZLanDeviceListActivity"));
        testItems.add(new TestItem("P2P测试", "EZP2pTestActivity"));
        testItems.add(new TestItem(autoTestTitle, SPECIAL_AUTO_TEST));
        testItems.add(new TestItem("取流方式设置", "EZStreamTypeSettingActivity"));
        testItems.add(new TestItem("取流特殊设置", "EZStreamConfigSettingActivity"));
        testItems.add(new TestItem("设置云录制SpaceId", SPECIAL_SPACE_ID));
        testItems.add(new TestItem("小权限tkToken设置", "EZTKTokenActivity"));
        testItems.add(new TestItem("接口测试", "EZInterfaceTestActivity"));
        testItems.add(new TestItem("设备验证码清空", SPECIAL_CLEAR_VERIFY_CODE));
    }
    
    private void setupListView() {
        adapter = new TestItemAdapter(this, testItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });
    }
    
    private void handleItemClick(int position) {
        // Assumes the adapter shows testItems in the same order, so position 2 resolves to the
        // auto-test entry.
        TestItem item = testItems.get(position);
        
        // An item that is neither an activity item nor a special item is ignored on click.
        if (item.isActivityItem()) {
            navigateToActivity(item.getClassName(), item.getTitle());
        } else if (item.isSpecialItem()) {
            handleSpecialItem(item.getClassName());
        }
    }
    
    private void handleSpecialItem(String identifier) {
        // A Java string switch throws NullPointerException on a null identifier; an unmatched
        // value falls through and does nothing.
        switch (identifier) {
            case SPECIAL_AUTO_TEST:
                showAutoTestDialog();
                break;
            case SPECIAL_CLEAR_VERIFY_CODE:
                showClearVerifyCodeDialog();
                break;
            case SPECIAL_SPACE_ID:
                showSpaceIdDialog();
                break;
        }
    }
    
    private void showAutoTestDialog() {
        new oblatix.ezopensdkcommon.common.CommonDialog.Builder(this)
                .setTitle(StringRes.autoTestDialogTitle)
                .setMessage(StringRes.autoTestDialogMessage)
                .setNegativeButton(StringRes.cancel, null)
                .setPositiveButton(StringRes.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button only ever stores true; cancelling leaves the flag as
                        // it was.
                        SpTool.storeBooleanValue(ValueKeys.AUTO_TEST, true);
                        // 更新数据并刷新界面
                        setupDataArray();
                        // setupDataArray builds a new list, so passing it to the adapter keeps the
                        // displayed rows and handleItemClick's lookups on the same instance.
                        adapter.updateData(testItems);
                    }
                })
                .show();
    }
    
    private void showClearVerifyCodeDialog() {
        new oblatix.ezopensdkcommon.common.CommonDialog.Builder(this)
                .setMessage(StringRes.clearVerifyCodeMessage)
                .setNegativeButton(StringRes.cancel, null)
                .setPositiveButton(StringRes.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirmation is the only path that clears the stored device verify
                        // codes; cancel has no listener and just closes.
                        DataManager.getInstance().clearAllDeviceSerialVerifyCode();
                        showToast(getString(StringRes.clearVerifyCodeSuccess));
                    }
                })
                .show();
    }
    
    private void showSpaceIdDialog() {
        // A plain Dialog with a custom layout is used because it needs an input field added at
        // runtime.
        final Dialog d = new Dialog(EZTestActivity.this, StyleRes.themeDefault);
        d.setContentView(LayoutIds.inputDialog);
        d.setCanceledOnTouchOutside(true);
        final Window dWindow = d.getWindow();
        if (dWindow != null) {
            dWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dWindow.getAttributes();
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dWindow.setAttributes(lp);
            // STATE_VISIBLE raises the keyboard when the dialog opens, and ADJUST_RESIZE shrinks
            // the window so the buttons stay above it.
            dWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        final TextView tv_title = (TextView) d.findViewById(IdIds.dialogTitle);
        final LinearLayout llContainer = (LinearLayout) d.findViewById(IdIds.inputContainer);
        final TextView cancel = (TextView) d.findViewById(IdIds.cancelButton);
        final TextView ok = (TextView) d.findViewById(IdIds.confirmButton);

        tv_title.setText(getString(StringRes.spaceIdDialogTitle));
        // The field is appended to inputContainer, and the returned reference is captured by the
        // OK listener below.
        final EditText editor = createInputField(llContainer, getString(StringRes.spaceIdHint), InputType.TYPE_CLASS_TEXT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String input = editor.getText().toString();
                // TextUtils.isEmpty rejects only an empty string; whitespace-only text passes and
                // is saved, and on rejection the dialog stays open.
                if (TextUtils.isEmpty(input)) {
                    showToast(getString(StringRes.spaceIdEmpty));
                } else {
                    d.dismiss();
                    // The raw input is stored unchanged under the cloud space-id key, replacing
                    // any earlier value.
                    SpTool.storeValue(ValueKeys.SDK_CLOUD_SPACEID, input);
                    showToast(getString(StringRes.spaceIdSaved));
                }
            }
        });
        d.show();
    }
    
    private void navigateToActivity(String className, String title) {
        try {
            Class<?> targetClass = null;

            // Maps the stored name to a compiled class; a name matching no case leaves targetClass
            // null, and the click then does nothing without feedback.
            switch (className) {
                case "EZLanDeviceListActivity":
                    targetClass = EZLanDeviceListActivity.class;
                    break;
                case "EZP2pTestActivity":
                    targetClass = EZP2pTestActivity.class;
                    break;
                case "EZStreamTypeSettingActivity":
                    targetClass = EZStreamTypeSettingActivity.class;
                    break;
                case "EZStreamConfigSettingActivity":
                    targetClass = EZStreamConfigSettingActivity.class;
                    break;
                case "EZTKTokenActivity":
                    targetClass = EZTKTokenActivity.class;
                    break;
                case "EZInterfaceTestActivity":
                    targetClass = EZInterfaceTestActivity.class;
                    break;
            }

            if (targetClass != null) {
                Intent intent = new Intent(this, targetClass);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("页面跳转失败: " + e.getMessage());
        }
    }


    /**
     * Builds a single-line text field 36dp high with 12dp horizontal padding, converted to pixels
     * through Utils.dip2px. It adds the field to the given container and returns it so the caller
     * can read its text later.
     */
    private EditText createInputField(LinearLayout container, String hintString, int type) {
        EditText editText = new EditText(EZTestActivity.this);

        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(EZTestActivity.this, 36)));
        editText.setTextSize(14);
        editText.setTextColor(0xFF000000);
        editText.setHintTextColor(0xFF999999);
        editText.setSingleLine(true);
        editText.setInputType(type);

        editText.setHint(hintString);
        editText.setPadding(Utils.dip2px(EZTestActivity.this, 12), 0,
                Utils.dip2px(EZTestActivity.this, 12), 0);
        editText.setBackgroundResource(DrawableRes.inputFieldBackground);

        container.addView(editText);

        return editText;
    }
}
