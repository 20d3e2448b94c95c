/*
 * The AI cloud storage view inside its container: a chat where the user asks for a camera's
 * cloud records in words (typed, or from the suggested action tags) and the SDK's AI search
 * answers with the records as cover cards; tapping a card plays that record. Encrypted covers ask
 * the callback once for the verify code and are drawn again when it arrives.
 */
package com.videogo.aicloud;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.ezvizsdk.R;
import com.videogo.openapi.bean.EZCloudRecordFile;

import java.util.List;

/**
 * Each instance is one chat. Its root view is added to the container at construction and stays
 * there, hidden or shown, until releaseView removes it.
 */
class EZAICloudStorageViewImpl {
    private final Activity mActivity;
    private final ViewGroup mContainer;
    private final String mDeviceSerial;
    private final int mChannelNo;
    private final EZAICloudStorageView mParent;
    private final View mRoot;
    private final LinearLayout mChatList;
    private final EditText mInput;
    private final EZAICloudCoverHelper mCoverHelper;
    private EZAICloudStorageView.OnAICloudStorageCallback mCallback;
    /**
     * Set by onRecordClick and cleared only when updatePlaybackState reports that playback
     * stopped; null before any card is tapped.
     */
    private EZCloudRecordFile mCurrentPlaying;
    /**
     * Only the newest answer's card column and records are kept, so invalidateChatListView redraws
     * that column alone while earlier answers keep the covers they were drawn with.
     */
    private LinearLayout mLastCards;
    private List<EZCloudRecordFile> mLastResult;

    EZAICloudStorageViewImpl(Activity activity, ViewGroup container, String localIndex, int channelNo,
                             EZAICloudStorageView parent, String baseUrl) {
        mActivity = activity;
        mContainer = container;
        mDeviceSerial = localIndex;
        mChannelNo = channelNo;
        mParent = parent;
        // Inflated without attaching and then added by hand, starting hidden so the view appears
        // only once show or resume is called.
        mRoot = LayoutInflater.from(activity).inflate(R.layout.ez_fragment_ai_cloud_storage, container, false);
        mRoot.setVisibility(View.GONE);
        container.addView(mRoot);
        ((TextView) mRoot.findViewById(R.id.ez_ai_cloud_title)).setText(R.string.ez_ai_cloud_default_title);
        mChatList = mRoot.findViewById(R.id.ez_ai_cloud_chat_list);
        mInput = mRoot.findViewById(R.id.ez_ai_cloud_input);
        mCoverHelper = new EZAICloudCoverHelper(activity);
        mCoverHelper.setParentView(parent);
        EZAICloudActionManager actions = new EZAICloudActionManager(activity,
                mRoot.findViewById(R.id.ez_ai_cloud_action_container), mInput);
        // A tapped action tag goes through send, the same path as the send button.
        actions.setCallback(this::send);
        // The suggested tags are fetched on the calling thread during construction; when the SDK
        // throws, the chat opens with a failure bubble and no tags.
        try {
            actions.buildActionTags(EzvizApplication.getOpenSDK().getAICloudSuggestedInfo(localIndex, channelNo).getActionCls());
        } catch (BaseException e) {
            addBubble(activity.getString(R.string.ez_ai_cloud_query_failed), false);
        }
        mRoot.findViewById(R.id.ez_ai_cloud_send_btn).setOnClickListener(v -> send(mInput.getText().toString().trim()));
    }

    void setCallback(EZAICloudStorageView.OnAICloudStorageCallback callback) {
        mCallback = callback;
    }

    void show() {
        mRoot.setVisibility(View.VISIBLE);
    }

    void hide() {
        mRoot.setVisibility(View.GONE);
    }

    void resume() {
        show();
    }

    boolean isShowing() {
        return mRoot.getVisibility() == View.VISIBLE;
    }

    void releaseView() {
        mContainer.removeView(mRoot);
    }

    /**
     * A true value changes nothing: the playing record stays the one set by onRecordClick.
     */
    void updatePlaybackState(boolean isPlaying) {
        if (!isPlaying) {
            mCurrentPlaying = null;
        }
    }

    void reloadEncryptedCovers(String verifyCode) {
        // The code must reach the cover helper before the reload, and the cards are redrawn after
        // it so the new covers show.
        mCoverHelper.setVerifyCode(verifyCode);
        mCoverHelper.reloadEncryptedCovers();
        invalidateChatListView();
    }

    boolean hasEncryptedCoversNotLoaded() {
        return mCoverHelper.hasEncryptedCoversNotLoaded();
    }

    EZCloudRecordFile getCurrentPlayingRecordFile() {
        return mCurrentPlaying;
    }

    void onRecordClick(EZCloudRecordFile file) {
        // Noted before the callback runs, so getCurrentPlayingRecordFile already returns this file
        // inside it.
        mCurrentPlaying = file;
        if (mCallback != null) {
            mCallback.onAICloudRecordFileClick(file);
        }
    }

    /** Draws the last answer's cards again, as after a verify code arrives. */
    void invalidateChatListView() {
        if (mLastCards != null) {
            fillCards(mLastCards, mLastResult);
        }
    }

    void notifyNeedVerifyCode() {
        if (mCallback != null) {
            mCallback.onAICloudStorageViewNeedVerifyCode();
        }
    }

    private void send(String message) {
        // Empty or null input only shows a toast; nothing is added to the chat.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(mActivity, R.string.ez_ai_cloud_empty_input, Toast.LENGTH_SHORT).show();
            return;
        }
        addBubble(message, true);
        mInput.setText("");
        // The user's bubble is drawn and the input cleared before the search. The SDK search runs
        // on a new thread, and its answer is posted back to the UI thread, where views may be
        // touched.
        new Thread(() -> {
            List<EZCloudRecordFile> found;
            try {
                found = EzvizApplication.getOpenSDK().searchAICloudRecords(mDeviceSerial, mChannelNo, message);
            } catch (BaseException e) {
                // A failed search falls through as null, which answer treats like an empty result.
                found = null;
            }
            // Copied into an effectively final local so the UI-thread lambda can capture it.
            List<EZCloudRecordFile> result = found;
            mActivity.runOnUiThread(() -> answer(result));
        }).start();
    }

    private void answer(List<EZCloudRecordFile> result) {
        // No records and a failure give the same bubble, and the previous answer's cards stay the
        // redrawable ones.
        if (result == null || result.isEmpty()) {
            addBubble(mActivity.getString(R.string.ez_ai_cloud_query_failed), false);
            return;
        }
        addBubble(mActivity.getString(R.string.ez_ai_cloud_query_result, result.size()), false);
        // Each answer gets a fresh column after its count bubble. The fields now point at it, so
        // the previous column is no longer redrawn.
        mLastCards = new LinearLayout(mActivity);
        mLastCards.setOrientation(LinearLayout.VERTICAL);
        mLastResult = result;
        mChatList.addView(mLastCards);
        fillCards(mLastCards, result);
    }

    private void fillCards(LinearLayout cards, List<EZCloudRecordFile> result) {
        // Cleared first so a redraw replaces the cards instead of adding a second set.
        cards.removeAllViews();
        for (EZCloudRecordFile file : result) {
            // The length passed is in milliseconds; for example, a record from 10:00:00 to
            // 10:01:30 gives 90000.
            View card = mCoverHelper.createCoverFrame(file,
                    file.getStopTime().getTimeInMillis() - file.getStartTime().getTimeInMillis());
            card.setOnClickListener(v -> mParent.onRecordClick(file));
            cards.addView(card);
        }
    }

    private void addBubble(String text, boolean fromUser) {
        TextView bubble = new TextView(mActivity);
        bubble.setText(text);
        bubble.setTextColor(0xFF222222);
        bubble.setPadding(24, 12, 24, 12);
        // User messages are tinted and right-aligned, answers grey and left-aligned; padding and
        // margin are raw pixels, not dp.
        bubble.setBackgroundColor(fromUser ? 0xFFD6E6FB : 0xFFF2F2F2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = fromUser ? android.view.Gravity.END : android.view.Gravity.START;
        params.topMargin = 12;
        mChatList.addView(bubble, params);
    }
}
