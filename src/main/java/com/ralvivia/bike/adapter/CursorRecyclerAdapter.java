/*
 * Bridges an Android Cursor to a RecyclerView. Each adapter position is a cursor row, and
 * subclasses only fill a holder from an already positioned cursor. updateCursor swaps the data
 * source, closes the old cursor and redraws the whole list.
 */
package com.ralvivia.bike.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a cursor: one row per cursor row. Subclasses bind a holder to the
 * cursor already moved to the holder's position.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is only reached for positions below getItemCount, so the cursor is non-null here;
        // moving first lets subclasses read columns without touching the position.
        cursor.moveToPosition(position);
        bindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Shows the rows of the given cursor instead, closing the one it replaces.
     */
    public void updateCursor(Cursor newCursor) {
        // Keeping the same cursor must not close it, or the adapter would go on reading a closed
        // cursor; passing the current one again only refreshes.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        // Every row is redrawn, because the new cursor may differ in row count and order.
        notifyDataSetChanged();
    }
}
