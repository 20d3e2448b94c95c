/*
 * Renders a row of tappable tags from suggested action items into a container, then always appends
 * one relevance tag at the end. A tag without children writes its message into the input field and
 * passes it to the callback. A tag with children opens a popup above itself that lists the
 * children, and each child behaves like a tag without children. The relevance tag opens a similar
 * popup that stores level 1, 2 or 3 in mRelevanceLevel. Each popup turns its tag's arrow by 180
 * degrees while open and turns it back when dismissed.
 */
package com.videogo.aicloud;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.videogo.ezvizsdk.R;
import com.videogo.openapi.bean.EZAICloudSuggestedInfo;
import com.videogo.util.LogUtil;

import java.util.List;

/**
 * 操作项管理器 —— 渲染标签、展开二级目录、相关度选择
 */
public class EZAICloudActionManager {
    private static final String TAG = "EZAICloudActionManager";

    /**
     * Receives the message of a tapped tag or child item, after that text has already been written
     * into the input field.
     */
    public interface OnActionCallback {
        void onSendMessage(String content);
    }

    private final Activity mActivity;
    private final LinearLayout mActionContainer;
    private final EditText mInputView;
    /**
     * Holds 1, 2 or 3 when set from the popup, or any value passed to setRelevanceLevel. It starts
     * at 1, which matches the low label the relevance tag first shows.
     */
    private int mRelevanceLevel = 1;

    /**
     * May be null. Taps then only fill the input field.
     */
    private OnActionCallback mCallback;

    public EZAICloudActionManager(Activity activity, LinearLayout actionContainer, EditText inputView) {
        mActivity = activity;
        mActionContainer = actionContainer;
        mInputView = inputView;
    }

    /**
     * 构建操作标签列表
     */
    public void buildActionTags(List<EZAICloudSuggestedInfo.ActionItem> actionCls) {
        // Removes the old tags first, so calling this again replaces the row instead of adding to
        // it. actionCls must not be null. An empty list leaves only the relevance tag.
        mActionContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        for (EZAICloudSuggestedInfo.ActionItem item : actionCls) {
            // Passing the container with attachToRoot false gives the tag the container's layout
            // params without adding it yet. addView at the end of the loop does the adding.
            View tagView = inflater.inflate(R.layout.ez_item_ai_action_tag, mActionContainer, false);
            TextView tvName = tagView.findViewById(R.id.ez_ai_action_tag_text);
            ImageView ivArrow = tagView.findViewById(R.id.ez_ai_action_tag_arrow);

            tvName.setText(item.getActionName());

            // A null list and an empty list of children are both treated as a tag without
            // children.
            boolean hasChildren = item.getChildren() != null && !item.getChildren().isEmpty();
            if (hasChildren) {
                ivArrow.setVisibility(View.VISIBLE);
                tagView.setOnClickListener(v -> {
                    // 箭头旋转180度
                    ivArrow.setRotation(180);
                    showChildrenDropdown(v, item.getChildren(), ivArrow);
                });
            } else {
                ivArrow.setVisibility(View.GONE);
                tagView.setOnClickListener(v -> {
                    // A tag without children whose message is null or empty does nothing when
                    // tapped.
                    if (!TextUtils.isEmpty(item.getMessageContent())) {
                        mInputView.setText(item.getMessageContent());
                        if (mCallback != null) {
                            mCallback.onSendMessage(item.getMessageContent());
                        }
                    }
                });
            }

            mActionContainer.addView(tagView);
        }

        // 添加相关度选择标签（始终添加在操作标签后面）
        addRelevanceTag(inflater);
    }

    /**
     * 添加相关度选择标签（默认"低"）
     */
    private void addRelevanceTag(LayoutInflater inflater) {
        View tagView = inflater.inflate(R.layout.ez_item_ai_action_tag, mActionContainer, false);
        TextView tvName = tagView.findViewById(R.id.ez_ai_action_tag_text);
        ImageView ivArrow = tagView.findViewById(R.id.ez_ai_action_tag_arrow);

        // Shows the low label on every rebuild, whatever mRelevanceLevel currently holds.
        tvName.setText(R.string.ez_ai_cloud_relevance_low);
        ivArrow.setVisibility(View.VISIBLE);

        tagView.setOnClickListener(v -> {
            // 箭头旋转180度
            ivArrow.setRotation(180);
            showRelevanceDropdown(v, tvName, ivArrow);
        });

        mActionContainer.addView(tagView);
    }

    /**
     * 显示相关度选择下拉菜单
     */
    private void showRelevanceDropdown(View anchor, TextView tvTitle, ImageView ivArrow) {
        String[] labels = {
                mActivity.getString(R.string.ez_ai_cloud_relevance_low),
                mActivity.getString(R.string.ez_ai_cloud_relevance_medium),
                mActivity.getString(R.string.ez_ai_cloud_relevance_high)
        };
        // Matches labels by index, so labels[i] is shown and levels[i] is stored.
        int[] levels = {1, 2, 3};

        LinearLayout dropdownLayout = new LinearLayout(mActivity);
        dropdownLayout.setOrientation(LinearLayout.VERTICAL);
        dropdownLayout.setBackgroundResource(R.drawable.ez_ai_cloud_video_card_bg);
        // These padding values are raw pixels, not dp.
        dropdownLayout.setPadding(0, 8, 0, 8);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < labels.length; i++) {
            final String label = labels[i];

            View itemView = inflater.inflate(R.layout.ez_item_ai_action_dropdown, dropdownLayout, false);
            TextView tvText = itemView.findViewById(R.id.ez_ai_dropdown_text);
            tvText.setText(label);

            dropdownLayout.addView(itemView);
        }

        // 测量内容高度以实现向上弹出
        dropdownLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The popup has not been laid out yet, so an UNSPECIFIED measure gives the list its
        // natural height. That height is used to place the popup above the anchor.
        int dropdownHeight = dropdownLayout.getMeasuredHeight();

        // Uses the anchor's width. Passing true makes the popup focusable, so it takes touches and
        // can be dismissed with the back key.
        PopupWindow popupWindow = new PopupWindow(dropdownLayout,
                anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background lets taps outside dismiss the popup while the layout's own card
        // background stays visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setElevation(12f);

        // PopupWindow 关闭时箭头旋转回来
        popupWindow.setOnDismissListener(() -> ivArrow.setRotation(0));

        // 为每个子项设置点击事件
        for (int i = 0; i < dropdownLayout.getChildCount(); i++) {
            final int index = i;
            View child = dropdownLayout.getChildAt(i);
            child.setOnClickListener(v -> {
                // Dismissing first runs the dismiss listener, which turns the arrow back, before
                // the choice is stored and shown.
                popupWindow.dismiss();
                mRelevanceLevel = levels[index];
                tvTitle.setText(labels[index]);
                LogUtil.d(TAG, "相关度选择: " + labels[index] + ", level=" + mRelevanceLevel);
            });
        }

        // 向上弹出：将 PopupWindow 显示在锚点上方
        float density = mActivity.getResources().getDisplayMetrics().density;
        int marginPx = (int) (5 * density);
        // showAsDropDown puts the popup under the anchor's bottom edge, so this offset lifts it by
        // its own height, the anchor's height and a 5dp gap. For example, a 300px list, a 90px
        // anchor and density 3 give a margin of 15 and yoff = -405, which leaves the popup's
        // bottom 15px above the anchor's top.
        popupWindow.showAsDropDown(anchor, 0, -(dropdownHeight + anchor.getHeight() + marginPx));
    }

    /**
     * 显示二级目录下拉菜单
     */
    private void showChildrenDropdown(View anchor, List<EZAICloudSuggestedInfo.ActionItem> children,
                                      ImageView ivArrow) {
        LinearLayout dropdownLayout = new LinearLayout(mActivity);
        dropdownLayout.setOrientation(LinearLayout.VERTICAL);
        dropdownLayout.setBackgroundResource(R.drawable.ez_ai_cloud_video_card_bg);
        dropdownLayout.setPadding(0, 8, 0, 8);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Child views are added in list order, so view index i matches children.get(i) in the
        // click handlers below.
        for (EZAICloudSuggestedInfo.ActionItem child : children) {
            View itemView = inflater.inflate(R.layout.ez_item_ai_action_dropdown, dropdownLayout, false);
            TextView tvText = itemView.findViewById(R.id.ez_ai_dropdown_text);
            tvText.setText(child.getActionName());
            dropdownLayout.addView(itemView);
        }

        // 测量内容高度以实现向上弹出
        dropdownLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int dropdownHeight = dropdownLayout.getMeasuredHeight();

        PopupWindow popupWindow = new PopupWindow(dropdownLayout,
                anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setElevation(12f);

        // PopupWindow 关闭时箭头旋转回来
        popupWindow.setOnDismissListener(() -> ivArrow.setRotation(0));

        // 为每个子项设置点击事件
        for (int i = 0; i < dropdownLayout.getChildCount(); i++) {
            final int index = i;
            View child = dropdownLayout.getChildAt(i);
            child.setOnClickListener(v -> {
                popupWindow.dismiss();
                EZAICloudSuggestedInfo.ActionItem selected = children.get(index);
                // A child whose message is empty only closes the popup.
                if (!TextUtils.isEmpty(selected.getMessageContent())) {
                    mInputView.setText(selected.getMessageContent());
                    if (mCallback != null) {
                        mCallback.onSendMessage(selected.getMessageContent());
                    }
                }
            });
        }

        // 向上弹出：将 PopupWindow 显示在锚点上方
        float density = mActivity.getResources().getDisplayMetrics().density;
        int marginPx = (int) (5 * density);
        popupWindow.showAsDropDown(anchor, 0, -(dropdownHeight + anchor.getHeight() + marginPx));
    }

    public int getRelevanceLevel() {
        return mRelevanceLevel;
    }

    public void setRelevanceLevel(int level) {
        // Does not change the relevance tag's label.
        mRelevanceLevel = level;
    }

    public void setCallback(OnActionCallback callback) {
        mCallback = callback;
    }
}
