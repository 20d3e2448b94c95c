/*
 * Shows the titles of a test menu's entries, one row each.
 */
package com.videogo.widget.testlist;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class TestItemAdapter extends ArrayAdapter<String> {

    public TestItemAdapter(Context context, List<TestItem> items) {
        // The adapter starts on its own empty list, so clear and add never change a list the
        // caller owns.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        updateData(items);
    }

    /**
     * Replaces all rows with the items' titles in the same order, so a row position is also the
     * index of its TestItem.
     */
    public void updateData(List<TestItem> items) {
        clear();
        for (TestItem item : items) {
            add(item.getTitle());
        }
        notifyDataSetChanged();
    }
}
