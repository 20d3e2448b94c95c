/*
 * Asks for a device's verify code (the code that encrypts its video): a dialog with a field and a
 * confirm button; an empty code shows its message and keeps the dialog open.
 */
package com.videogo.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerifyCodeInput {

    public interface VerifyCodeInputListener {
        void onInputVerifyCode(String verifyCode);
    }

    public static Dialog VerifyCodeInputDialog(Activity activity, VerifyCodeInputListener listener) {
        Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        TextView title = new TextView(activity);
        title.setText("请输入设备验证码");
        EditText code = new EditText(activity);
        code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            String value = code.getText().toString().trim();
            if (value.isEmpty()) {
                Utils.showToast(activity, "验证码不能为空");
                return;
            }
            dialog.dismiss();
            listener.onInputVerifyCode(value);
        });
        content.addView(title);
        content.addView(code);
        content.addView(confirm);
        dialog.setContentView(content);
        return dialog;
    }
}
