/*
 * setAdapter builds the whole row once from the adapter. Each child gets an equal share of width
 * (width 0, weight 1) and a click handler that passes its position and item id. Later adapter
 * changes appear only after setAdapter runs again.
 */
package com.peltemex.bable.theme;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that reports a tap on one of them, as an AdapterView does.
 */
public class AdapterViewCompat extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(AdapterViewCompat parent, View view, int position, long id);
    }

    private OnItemClickListener mListener;

    public AdapterViewCompat(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(i, null, this);
            // The listener is read at click time, so setOnItemClickListener may come after
            // setAdapter.
            view.setOnClickListener(v -> mListener.onItemClick(this, v, position, adapter.getItemId(position)));
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
