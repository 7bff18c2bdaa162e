package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a Cursor: one item per row, which the subclass binds in
 * onBindViewHolder(holder, cursor) with the cursor on that row. With the search row shown, item 0
 * is that row and the cursor's rows follow it. A null cursor gives no rows.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;
    private boolean showSearch = false;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // With the search row shown, every item sits one place after its cursor row: item 3 binds
        // row 2 and item 0 gives row -1. The row >= 0 test comes first, so the search row never
        // touches the cursor, even a null one.
        int row = showSearch ? position - 1 : position;
        // The search row binds itself; only cursor rows go to the subclass.
        if (row >= 0 && mCursor.moveToPosition(row)) {
            onBindViewHolder(viewHolder, mCursor);
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as empty, so with the search row the count is 1.
        int count = mCursor != null ? mCursor.getCount() : 0;
        return showSearch ? count + 1 : count;
    }
}
