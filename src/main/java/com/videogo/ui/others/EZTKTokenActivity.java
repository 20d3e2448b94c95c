/*
 * Lists stream-token settings and opens an input dialog for the item the user taps. setupDataArray
 * pairs each label with the name of a private no-argument method. handleItemClick finds that
 * method by reflection and calls it. Each such method builds one of three static dialog builders,
 * which need one, two or four fields. A builder checks the fields are non-empty before it
 * dismisses the dialog and passes the values to a listener. The listener stores them either in the
 * SDK's device-token setters or in token fields on the GlobalKit singleton.
 */
package com.videogo.ui.others;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.EzvizApplication;
import com.videogo.global.GlobalKit;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.testlist.TestItem;
import com.videogo.widget.testlist.TestItemAdapter;

import oblatix.ezopensdkcommon.common.RootActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.res.ids.DrawableRes;
import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.StyleRes;

/**
 * @Description: tkToken设置
 */
public class EZTKTokenActivity extends RootActivity {
    /**
     * Filled in onCreate: views in initViews, items in setupDataArray, the adapter in
     * setupListView.
     */
    private ListView listView;
    private List<TestItem> testItems;
    private TestItemAdapter adapter;
    private TitleBar titleBar;

    /**
     * Builds one full-width, single-line field 36dp high with 12dp side padding and adds it to the
     * end of container. index and total choose a background so that stacked fields look like one
     * grouped box. Calls must be made in display order because each call appends.
     */
    private static EditText createInputField(Context context, LinearLayout container,
                                             String hint, int inputType, int index, int total) {
        EditText editText = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 36.0F));
        editText.setLayoutParams(params);
        editText.setTextSize(14);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(0xff999999);
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        editText.setHint(hint);
        editText.setPadding(Utils.dip2px(context, 12.0F), 0, Utils.dip2px(context, 12.0F), 0);

        // 设置背景样式
        if (total == 1) {
            editText.setBackgroundResource(DrawableRes.input_bg_single);
        } else if (index == 0) {
            editText.setBackgroundResource(DrawableRes.input_bg_top);
        } else if (index == total - 1) {
            editText.setBackgroundResource(DrawableRes.input_bg_bottom);
        } else {
            editText.setBackgroundResource(DrawableRes.input_bg_middle);
        }
        container.addView(editText);
        return editText;
    }

    /***
     * tkToken弹窗1
     */
    public static Dialog TKTokenInputDialog1(Context context, String title,
                                             tkTokenInputListener1 listener, String... defaultValues) {
        // Shows a one-field dialog for a token. The first defaultValues entry, if present and
        // non-empty, prefills the field. The listener runs only after confirm with non-empty text.
        final Dialog dialog = new Dialog(context, StyleRes.input_dialog);
        dialog.setContentView(LayoutIds.dialog_input);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // getWindow can be null, so layout and keyboard settings are applied only when a window
        // exists.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // This single-field dialog asks for the keyboard to be shown at once, unlike the
            // multi-field dialogs, which keep it hidden.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        TextView titleView = dialog.findViewById(IdIds.dialog_title);
        LinearLayout contentLayout = dialog.findViewById(IdIds.dialog_content);
        TextView buttonLeft = dialog.findViewById(IdIds.dialog_cancel);
        TextView buttonRight = dialog.findViewById(IdIds.dialog_confirm);

        titleView.setText(title);

        final EditText tkTokenInput = createInputField(context, contentLayout,
                "请输入tkToken",
                InputType.TYPE_CLASS_TEXT, 0, 1);

        // The cursor is placed after the prefilled text so typing continues at the end.
        if (defaultValues.length > 0 && !TextUtils.isEmpty(defaultValues[0])) {
            tkTokenInput.setText(defaultValues[0]);
            tkTokenInput.setSelection(defaultValues[0].length());
        }

        buttonLeft.setOnClickListener(v -> dialog.dismiss());

        // An empty field shows a toast and leaves the dialog open. Otherwise the dialog is
        // dismissed before the listener gets the value.
        buttonRight.setOnClickListener(v -> {
            String tkToken = tkTokenInput.getText().toString();
            if (TextUtils.isEmpty(tkToken)) {
                Toast.makeText(context, "The tkToken is empty", Toast.LENGTH_LONG).show();
                return;
            }
            dialog.dismiss();
            listener.onInputTKToken(tkToken);
        });

        return dialog;
    }

    /**
     * tkToken弹窗2
     */
    public static Dialog TKTokenInputDialog2(Context context, String title,
                                             tkTokenInputListener2 listener, String... defaultValues) {
        // Two-field version: device serial then token, in that order in the layout and in
        // defaultValues. Neither prefill moves the cursor.
        final Dialog dialog = new Dialog(context, StyleRes.input_dialog);
        dialog.setContentView(LayoutIds.dialog_input);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        TextView titleView = dialog.findViewById(IdIds.dialog_title);
        LinearLayout contentLayout = dialog.findViewById(IdIds.dialog_content);
        TextView buttonLeft = dialog.findViewById(IdIds.dialog_cancel);
        TextView buttonRight = dialog.findViewById(IdIds.dialog_confirm);

        titleView.setText(title);

        final EditText deviceSerialInput = createInputField(context, contentLayout,
                "请输入设备序列号",
                InputType.TYPE_CLASS_TEXT, 0, 2);
        final EditText tkTokenInput = createInputField(context, contentLayout,
                "请输入tkToken",
                InputType.TYPE_CLASS_TEXT, 1, 2);

        // Each default applies only if the varargs array is long enough and that entry is
        // non-empty, so passing no defaults is allowed.
        if (defaultValues.length > 0 && !TextUtils.isEmpty(defaultValues[0])) {
            deviceSerialInput.setText(defaultValues[0]);
        }
        if (defaultValues.length > 1 && !TextUtils.isEmpty(defaultValues[1])) {
            tkTokenInput.setText(defaultValues[1]);
        }

        buttonLeft.setOnClickListener(v -> dialog.dismiss());

        // Fields are checked top to bottom, and the first empty one is the only one reported. The
        // listener receives the serial and token unchanged.
        buttonRight.setOnClickListener(v -> {
            String deviceSerial = deviceSerialInput.getText().toString();
            String tkToken = tkTokenInput.getText().toString();

            if (TextUtils.isEmpty(deviceSerial)) {
                Toast.makeText(context, "The deviceSerial is empty", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(tkToken)) {
                Toast.makeText(context, "The tkToken is empty", Toast.LENGTH_LONG).show();
                return;
            }
            dialog.dismiss();
            listener.onInputTKToken(deviceSerial, tkToken);
        });

        return dialog;
    }

    /***
     * tkToken弹窗4
     */
    public static Dialog TKTokenInputDialog4(Context context, String title,
                                             tkTokenInputListener4 listener, String... defaultValues) {
        // Four-field version: serial, channel number, global token and video token, filled from
        // defaultValues at indexes 0 to 3.
        final Dialog dialog = new Dialog(context, StyleRes.input_dialog);
        dialog.setContentView(LayoutIds.dialog_input);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        TextView titleView = dialog.findViewById(IdIds.dialog_title);
        LinearLayout contentLayout = dialog.findViewById(IdIds.dialog_content);
        TextView buttonLeft = dialog.findViewById(IdIds.dialog_cancel);
        TextView buttonRight = dialog.findViewById(IdIds.dialog_confirm);

        titleView.setText(title);

        final EditText deviceSerialInput = createInputField(context, contentLayout,
                "请输入设备序列号",
                InputType.TYPE_CLASS_TEXT, 0, 4);
        // The number input type limits the on-screen keyboard to digits, which suits the parseInt
        // call on confirm.
        final EditText deviceCameraNoInput = createInputField(context, contentLayout,
                "请输入设备通道号，不支持*",
                InputType.TYPE_CLASS_NUMBER, 1, 4);
        final EditText tkTokenGlobalInput = createInputField(context, contentLayout,
                "请输入global tkToken",
                InputType.TYPE_CLASS_TEXT, 2, 4);
        final EditText tkTokenVideoInput = createInputField(context, contentLayout,
                "请输入video tkToken",
                InputType.TYPE_CLASS_TEXT, 3, 4);

        // Defaults are matched by position. For example, passing "", "1", "", "" prefills only the
        // channel field with 1.
        if (defaultValues.length > 0 && !TextUtils.isEmpty(defaultValues[0])) {
            deviceSerialInput.setText(defaultValues[0]);
        }
        if (defaultValues.length > 1 && !TextUtils.isEmpty(defaultValues[1])) {
            deviceCameraNoInput.setText(defaultValues[1]);
        }
        if (defaultValues.length > 2 && !TextUtils.isEmpty(defaultValues[2])) {
            tkTokenGlobalInput.setText(defaultValues[2]);
        }
        if (defaultValues.length > 3 && !TextUtils.isEmpty(defaultValues[3])) {
            tkTokenVideoInput.setText(defaultValues[3]);
        }

        buttonLeft.setOnClickListener(v -> dialog.dismiss());
        buttonRight.setOnClickListener(v -> {
            String deviceSerial = deviceSerialInput.getText().toString();
            String cameraNo = deviceCameraNoInput.getText().toString();
            String tkTokenGlobal = tkTokenGlobalInput.getText().toString();
            String tkTokenVideo = tkTokenVideoInput.getText().toString();

            // Checks run in field order, and any failure returns with the dialog still open.
            if (TextUtils.isEmpty(deviceSerial)) {
                Toast.makeText(context, "The deviceSerial is empty", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(cameraNo)) {
                Toast.makeText(context, "The cameraNo is empty", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(tkTokenGlobal)) {
                Toast.makeText(context, "The global tkToken is empty", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(tkTokenVideo)) {
                Toast.makeText(context, "The video tkToken is empty", Toast.LENGTH_LONG).show();
                return;
            }
            dialog.dismiss();
            // The channel text is converted with Integer.parseInt before the listener gets it. "1"
            // becomes 1.
            listener.onInputTKToken(deviceSerial, Integer.parseInt(cameraNo), tkTokenGlobal, tkTokenVideo);
        });

        return dialog;
    }

    //---------------------------------------------------------Listener------------------------------------------------------

    /**
     * @Description: tkToken回调接口
     */
    public interface tkTokenInputListener1 {
        /**
         * Gets the one token entered in the single-field dialog, called only when it is non-empty.
         */
        void onInputTKToken(String tkToken);
    }

    /**
     * Gets the serial and token from the two-field dialog, both non-empty.
     */
    public interface tkTokenInputListener2 {
        void onInputTKToken(String deviceSerial, String tkToken);
    }

    /**
     * Gets the four values from the four-field dialog; cameraNo has already been parsed to an int.
     */
    public interface tkTokenInputListener4 {
        void onInputTKToken(String deviceSerial, int cameraNo,
                            String tkTokenGlobal, String tkTokenVideo);
    }

    // 通用的处理点击事件的方法
    private void handleItemClick(int position) {
        // Uses the tapped item's stored name as a method name. getDeclaredMethod with no parameter
        // types only matches a no-argument method declared on the runtime class.
        TestItem item = testItems.get(position);
        String className = item.getClassName();
        String simpleClassName = className;

        try {
            Method method = getClass().getDeclaredMethod(simpleClassName);
            // The target methods are private, so access must be opened before invoke.
            method.setAccessible(true);
            method.invoke(this);
        } catch (Exception e) {
            // A missing method or an exception thrown inside it is caught here and shown as a
            // toast, so the activity keeps running.
            e.printStackTrace();
            showToast("方法调用失败: " + e.getMessage());
        }
    }

    /**
     * Must run before setupListView, which uses listView.
     */
    private void initViews() {
        titleBar = findViewById(IdIds.title_bar);
        titleBar.setTitle("小权限tkToken设置");
        titleBar.addBackButton(v -> finish());
        listView = findViewById(IdIds.list_view);
    }

    private void onDeviceCameraNoTokenSetClick(){
        // Channel-level token: the dialog opens with channel 1 prefilled, and confirmed values go
        // to the four-argument setDeviceToken on the SDK.
        Dialog dialog = TKTokenInputDialog4(this, "设备级通道级tkToken设置", new tkTokenInputListener4() {
            public void onInputTKToken(String serial, int cameraNo, String tkTokenGlobal, String tkTokenVideo) {
                EzvizApplication.getOpenSDK().setDeviceToken(serial,cameraNo,tkTokenGlobal,tkTokenVideo);
            }
        }, "","1","","");
        dialog.show();
    }

    /***
     * 设备级TOKEN设置
     */
    private void onDeviceTokenSetClick() {
        // Device-level token: confirmed serial and token go straight to the two-argument
        // setDeviceToken on the SDK.
        Dialog dialog = TKTokenInputDialog2(this, "设备级tkToken设置", new tkTokenInputListener2() {
            public void onInputTKToken(String deviceSerial, String tkToken) {
                EzvizApplication.getOpenSDK().setDeviceToken(deviceSerial,tkToken);
            }
        }, "","");
        dialog.show();
    }

    /***
     * 回放TOKEN设置
     */
    private void onPlaybackTokenSetClick() {
        // Stores the playback token in GlobalKit only; nothing is sent to the SDK from here.
        Dialog dialog =TKTokenInputDialog1(this, "回放tkToken设置", new tkTokenInputListener1() {
            public void onInputTKToken(String tkToken) {
                GlobalKit.getInstance().playbackStreamToken = tkToken;
            }
        }, "");
        dialog.show();
    }

    /***
     * 预览TOKEN设置
     */
    private void onPreviewTokenSetClick() {
        // Stores the preview token in GlobalKit; like the talk and playback items, its default is
        // empty, so the field opens blank.
        Dialog dialog = TKTokenInputDialog1(this, "预览tkToken设置", new tkTokenInputListener1() {
            public void onInputTKToken(String tkToken) {
                GlobalKit.getInstance().previewStreamToken = tkToken;
            }
        }, "");
        dialog.show();
    }

    /***
     * 对讲TOKEN设置
     */
    private void onTalkTokenSetClick() {
        // Stores the talk token in GlobalKit.
        Dialog dialog =TKTokenInputDialog1(this, "对讲tkToken设置", new tkTokenInputListener1() {
            public void onInputTKToken(String tkToken) {
                GlobalKit.getInstance().talkStreamToken = tkToken;
            }
        }, "");
        dialog.show();
    }

    // 条目的方法名通过反射调用
    private void setupDataArray() {
        // Each second argument must exactly match the name of a no-argument method in this class,
        // because handleItemClick looks it up by reflection. List order sets both the display
        // order and the positions used on click.
        testItems = new ArrayList<>();
        testItems.add(new TestItem("设备级tkToken设置", "onDeviceTokenSetClick"));
        testItems.add(new TestItem("设备通道级tkToken设置", "onDeviceCameraNoTokenSetClick"));
        testItems.add(new TestItem("预览tkToken设置", "onPreviewTokenSetClick"));
        testItems.add(new TestItem("对讲tkToken设置", "onTalkTokenSetClick"));
        testItems.add(new TestItem("回放tkToken设置", "onPlaybackTokenSetClick"));
    }

    /**
     * The click position is used directly as an index into testItems, so the adapter must show the
     * same list in the same order.
     */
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

    /**
     * The order matters: views are looked up, then the item list is built, then the adapter that
     * needs both is attached.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_tk_token);

        initViews();
        setupDataArray();
        setupListView();
    }
}
