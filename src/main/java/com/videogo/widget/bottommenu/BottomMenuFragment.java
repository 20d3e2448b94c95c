/*
 * A menu at the bottom of the screen: a head title over a list of items; a tap on an item closes
 * the menu and reports the item's position.
 */
package com.videogo.widget.bottommenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuFragment {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity mActivity;
    private final List<String> mItems = new ArrayList<>();
    private String mHeadTitle;
    private OnItemClickListener mListener;

    public BottomMenuFragment(Activity activity) {
        mActivity = activity;
    }

    public BottomMenuFragment setHeadTitle(String title) {
        mHeadTitle = title;
        return this;
    }

    public BottomMenuFragment addMenuItems(List<String> items) {
        mItems.addAll(items);
        return this;
    }

    public BottomMenuFragment setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(mHeadTitle)
                .setItems(mItems.toArray(new String[0]), (d, which) -> {
                    if (mListener != null) {
                        mListener.onItemClick(which);
                    }
                })
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
