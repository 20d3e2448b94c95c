/*
 * Grid of the records of one tab: each cell shows the record's cover and its start time; the
 * selected (playing) record is marked, and a tap reports the record to the listener.
 */
package com.videogo.ui.playback.querylist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.ui.playback.bean.ClickedListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps its own copy of one tab's records and builds each grid cell in code as a grey cover image
 * above a time label, bound to the record's bitmap and its start time as HH:mm:ss. The cell at the
 * selected position gets a blue label and the others a dark one; setData and setSelectedPosition
 * both redraw the whole grid. A tap passes the record to the listener, if one is set, with a
 * ClickedListItem holding its position, the adapter's record type and the record's start and end
 * millis.
 */
public class RecordRecyclerAdapter extends RecyclerView.Adapter<RecordRecyclerAdapter.Holder> {

    public interface OnRecordItemClickListener {
        void onRecordItemClick(CloudPartInfoFile file, ClickedListItem item);
    }

    /** Equal gaps around the cells of a grid with spanCount columns. */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount, spacing;

        public GridSpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with spanCount 3 and spacing 30: columns 0, 1, 2 get left 30, 20, 10 and
            // right 10, 20, 30, so every cell loses 40 in width and each inner gap adds up to 30,
            // the same as the outer edges.
            int column = parent.getChildAdapterPosition(view) % spanCount;
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.bottom = spacing;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView time;

        /**
         * Relies on the layout built in onCreateViewHolder: child 0 is the cover image and child 1
         * the time label.
         */
        Holder(LinearLayout cell) {
            super(cell);
            cover = (ImageView) cell.getChildAt(0);
            time = (TextView) cell.getChildAt(1);
        }
    }

    private final Context mContext;
    /**
     * setData copies the caller's list into this one, so later changes to the caller's list don't
     * show; getData hands out this live list itself.
     */
    private final List<CloudPartInfoFile> mData = new ArrayList<>();
    private int mRecordType;
    private String mDeviceSerial;
    /**
     * A position in mData, not a record; -1 marks no cell, and setData leaves it as it is, so
     * after new data the same position stays marked.
     */
    private int mSelected = -1;
    private OnRecordItemClickListener mListener;

    public RecordRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }

    public void setDeviceSerial(String deviceSerial) {
        mDeviceSerial = deviceSerial;
    }

    public void setOnRecordItemClickListener(OnRecordItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<CloudPartInfoFile> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<CloudPartInfoFile> getData() {
        return mData;
    }

    public void setSelectedPosition(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(mContext);
        cover.setBackgroundColor(Color.DKGRAY);
        // The height 120 is in raw pixels, as LayoutParams sizes are not scaled by screen density.
        cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        cell.addView(new TextView(mContext));
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CloudPartInfoFile file = mData.get(position);
        holder.cover.setImageBitmap(file.getBitmap());
        // Formats the start millis in the device's default time zone, e.g. a record starting at
        // local midnight shows 00:00:00.
        holder.time.setText(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(file.getStartMillis())));
        holder.time.setTextColor(position == mSelected ? Color.rgb(0x1e, 0x6f, 0xd9) : Color.rgb(0x22, 0x22, 0x22));
        holder.itemView.setContentDescription(mDeviceSerial + " " + holder.time.getText());
        // The listener captures this bind's file and position; a rebind after the data changes
        // replaces it with a new one.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRecordItemClick(file, new ClickedListItem(position, mRecordType,
                        file.getStartMillis(), file.getEndMillis(), 0));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
