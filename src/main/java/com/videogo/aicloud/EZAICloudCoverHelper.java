/*
 * Builds the cover area of a cloud record card and loads its cover bitmap in the background,
 * keeping decoded images in a memory cache. The frame holds a rounded cover image, a play icon, a
 * duration label, a start-time label and, for an encrypted file with no verify code, a lock icon.
 * Cover URLs get a width parameter, and for encrypted files also the decode key from mVerifyCode.
 * Without that code, encrypted covers are skipped and the placeholder stays. setVerifyCode must
 * therefore run before createCoverFrame or loadCoverImage for encrypted covers to load. Downloads
 * run on a small thread pool, and results go back to the main thread.
 */
package com.videogo.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.ezvizsdk.R;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 封面管理器 —— 视频卡片封面 + 加密码处理
 */
public class EZAICloudCoverHelper {
    private static final String TAG = "EZAICloudCoverHelper";

    private final Context mContext;
    /**
     * The key is the full cover URL, including any decode key. The same file requested with
     * different codes is therefore cached twice.
     */
    private final LruCache<String, Bitmap> mImageCache;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three downloads run at once. Further requests wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    private EZAICloudStorageView mParentView;
    private String mVerifyCode;
    /**
     * Returned by hasEncryptedCoversNotLoaded and cleared by reloadEncryptedCovers.
     */
    private boolean mHasNotifiedNeedVerifyCode = false;

    public EZAICloudCoverHelper(Context context) {
        mContext = context;
        // 图片缓存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The cache is one eighth of the heap limit, in KB. A 256MB limit gives 262144 KB and a
        // 32768 KB cache.
        int cacheSize = maxMemory / 8;
        mImageCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts in KB to match the cache size. A 200x112 ARGB_8888 bitmap is 89600 bytes,
                // which counts as 87.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * 创建封面区域：ImageView + 播放图标 + 叠加时间标签
     */
    public FrameLayout createCoverFrame(EZCloudRecordFile item, long durationMs) {
        FrameLayout coverFrame = new FrameLayout(mContext);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        coverFrame.setLayoutParams(frameParams);
        // 设置最小高度为 16:9（在所有情况下都设置，作为 post 未执行时的兜底值）
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Estimates the card width as half the screen minus 24dp. On a 1080px screen where dp2px
        // gives 72, the width is 468 and the minimum height is 468*9/16 = 263.
        int cardWidth = (screenWidth / 2) - EZAICloudUtils.dp2px(mContext, 12 + 12);
        coverFrame.setMinimumHeight(cardWidth * 9 / 16);

        // 在视图附着后精确调整为 16:9 比例（post 确保视图已 measure 完成）
        coverFrame.post(() -> {
            // A width of 0 means the frame has not been laid out yet, and the minimum height above
            // stays in effect.
            int w = coverFrame.getWidth();
            if (w > 0) {
                ViewGroup.LayoutParams lp = coverFrame.getLayoutParams();
                // A 480px wide frame, for example, gets a height of 270.
                lp.height = w * 9 / 16;
                coverFrame.setLayoutParams(lp);
            }
        });

        // 封面图片
        ImageView ivCover = new ImageView(mContext);
        FrameLayout.LayoutParams ivCoverParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        ivCover.setLayoutParams(ivCoverParams);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivCover.setImageResource(R.drawable.ez_ai_cloud_cover_placeholder);
        // 裁剪圆角
        ivCover.setClipToOutline(true);
        ivCover.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is read from the view's current size, so the rounded corners follow
                // the frame's final height.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        EZAICloudUtils.dp2px(mContext, 8));
            }
        });
        coverFrame.addView(ivCover);

        // 播放图标（右下角）
        ImageView ivPlay = new ImageView(mContext);
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                EZAICloudUtils.dp2px(mContext, 20), EZAICloudUtils.dp2px(mContext, 20));
        // END rather than RIGHT keeps the icon on the trailing side in right-to-left layouts.
        playParams.gravity = Gravity.BOTTOM | Gravity.END;
        playParams.bottomMargin = EZAICloudUtils.dp2px(mContext, 2);
        playParams.rightMargin = EZAICloudUtils.dp2px(mContext, 2);
        ivPlay.setLayoutParams(playParams);
        ivPlay.setImageResource(R.drawable.ez_ai_cloud_play_icon);
        coverFrame.addView(ivPlay);

        // 持续时长（右上角）
        TextView tvDuration = new TextView(mContext);
        FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        durationParams.gravity = Gravity.TOP | Gravity.END;
        durationParams.topMargin = EZAICloudUtils.dp2px(mContext, 4);
        durationParams.rightMargin = EZAICloudUtils.dp2px(mContext, 4);
        tvDuration.setLayoutParams(durationParams);
        tvDuration.setTextSize(12);
        tvDuration.setTextColor(Color.WHITE);
        tvDuration.setText(EZAICloudUtils.formatDuration(durationMs));
        coverFrame.addView(tvDuration);

        // 开始时间（左上角）：XX:XX 格式
        Calendar startTime = item.getStartTime();
        // Without a start time, no time label is added.
        if (startTime != null) {
            TextView tvTime = new TextView(mContext);
            FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            timeParams.gravity = Gravity.TOP | Gravity.START;
            timeParams.topMargin = EZAICloudUtils.dp2px(mContext, 4);
            timeParams.leftMargin = EZAICloudUtils.dp2px(mContext, 4);
            tvTime.setLayoutParams(timeParams);
            tvTime.setTextSize(12);
            tvTime.setTextColor(Color.WHITE);
            int hour = startTime.get(Calendar.HOUR_OF_DAY);
            int minute = startTime.get(Calendar.MINUTE);
            // HOUR_OF_DAY gives a 24-hour clock, so 3:05 PM shows as 15:05.
            tvTime.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
            coverFrame.addView(tvTime);
        }

        // 加载封面图片
        loadCoverImage(item, ivCover);

        // 加密锁图标（中央）
        if (EZAICloudStorageView.isEncrypt(item) && TextUtils.isEmpty(mVerifyCode)) {
            // The lock shows under the same condition that makes loadCoverImage return early, so a
            // locked cover keeps the placeholder.
            ImageView ivLock = new ImageView(mContext);
            FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(
                    EZAICloudUtils.dp2px(mContext, 24), EZAICloudUtils.dp2px(mContext, 24));
            lockParams.gravity = Gravity.CENTER;
            ivLock.setLayoutParams(lockParams);
            ivLock.setImageResource(R.drawable.ez_ai_cloud_lock_icon);
            ivLock.setTag("lock_icon");
            coverFrame.addView(ivLock);
            // The first locked cover asks the view, once until the covers are reloaded, for a code.
            if (!mHasNotifiedNeedVerifyCode && mParentView != null) {
                mHasNotifiedNeedVerifyCode = true;
                mParentView.notifyNeedVerifyCode();
            }
        }

        return coverFrame;
    }

    /**
     * 异步加载封面图片
     */
    public void loadCoverImage(EZCloudRecordFile item, ImageView ivCover) {
        String coverUrl = item.getCoverPic();
        // With no cover URL, nothing is loaded and the image keeps whatever it already shows.
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }

        // 加密文件的封面需要验证码
        if (EZAICloudStorageView.isEncrypt(item)) {
            if (TextUtils.isEmpty(mVerifyCode)) {
                return;
            }
            // Appending with '&' requires coverPic to already contain a query string.
            coverUrl += "&x=200&decodekey=" + mVerifyCode;
        } else {
            coverUrl += "&x=200";
        }

        final String finalCoverUrl = coverUrl;
        // The tag is set before the cache check. A download still running for an earlier URL on
        // this same view then fails the tag check below and is dropped.
        ivCover.setTag(finalCoverUrl);

        // 先查缓存
        Bitmap cached = mImageCache.get(finalCoverUrl);
        if (cached != null) {
            ivCover.setImageBitmap(cached);
            return;
        }

        // 异步加载
        mExecutor.execute(() -> {
            // Runs on a pool thread. Any network or decode exception falls to the catch block,
            // which resets the placeholder.
            try {
                URL url = new URL(finalCoverUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                // Connecting and reading each have a 5 second timeout.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                Bitmap bitmap;
                try (InputStream is = conn.getInputStream()) {
                    // decodeStream returns null for data it cannot decode, which leads to the
                    // placeholder branch.
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    conn.disconnect();
                }

                if (bitmap != null) {
                    // LruCache methods are synchronized, so this put can run on the worker thread
                    // while the main thread reads.
                    mImageCache.put(finalCoverUrl, bitmap);
                    mMainHandler.post(() -> {
                        // Applies the bitmap only if the view still carries this URL, so a view
                        // reused for another record keeps its newer image.
                        if (finalCoverUrl.equals(ivCover.getTag())) {
                            ivCover.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    mMainHandler.post(() -> {
                        if (finalCoverUrl.equals(ivCover.getTag())) {
                            ivCover.setImageResource(R.drawable.ez_ai_cloud_cover_placeholder);
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "加载封面失败: " + e.getMessage());
                mMainHandler.post(() -> {
                    if (finalCoverUrl.equals(ivCover.getTag())) {
                        ivCover.setImageResource(R.drawable.ez_ai_cloud_cover_placeholder);
                    }
                });
            }
        });
    }

    public boolean hasEncryptedCoversNotLoaded() {
        return mHasNotifiedNeedVerifyCode;
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    public void setParentView(EZAICloudStorageView parentView) {
        mParentView = parentView;
    }

    /**
     * 重置加密封面待加载标记
     */
    public void reloadEncryptedCovers() {
        // Only clears the flag. It starts no image loads itself.
        mHasNotifiedNeedVerifyCode = false;
    }

    /**
     * 获取图片缓存（LruCache）
     */
    public LruCache<String, Bitmap> getImageCache() {
        return mImageCache;
    }
}
