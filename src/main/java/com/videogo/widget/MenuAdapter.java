/*
 * Shows a list of TitleMenuItem as 40dp-high text rows with a left icon. Rows are built in code,
 * not inflated: a new TextView is styled once, and a recycled one only has its text and icon
 * reset.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.videogo.util.Utils;

import java.util.List;

import app.res.ids.StringRes;

/**
 * 竖向菜单列表适配器。
 */
public class MenuAdapter extends ArrayAdapter<TitleMenuItem> {
    private Context mContext = null;

    /**
     * 构造方法。
     */
    public MenuAdapter(Context context, List<TitleMenuItem> menuItems) {
        // The resource id is 0 because getView builds every row itself and the base class never
        // inflates one.
        super(context, 0, menuItems);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView tv;
        View view = convertView;
        if (view == null) {
            // Sizes go through dip2px: 10dp side padding, 4dp gap between icon and text, and a
            // 40dp row height.
            tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(Utils.dip2px(getContext(), 10), 0, Utils.dip2px(getContext(), 10), 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setCompoundDrawablePadding(Utils.dip2px(getContext(), 4));
            // A colour state list lets the text colour follow the row's pressed or selected state.
            tv.setTextColor(mContext.getResources().getColorStateList(StringRes.menu_item_text_color));
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 40)));
            view = tv;
        } else {
            // The cast relies on every recycled view having been created by this adapter as a
            // TextView.
            tv = (TextView) view;
        }

        TitleMenuItem item = getItem(position);
        tv.setText(item.text);

        // The icon goes on the left side only; zeros leave the other sides empty.
        tv.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
        return view;
    }

}
