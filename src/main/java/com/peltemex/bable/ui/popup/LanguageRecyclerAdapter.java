/*
 * Binds a list of LangItem entries to RecyclerView rows inflated from list_item_languages, showing
 * each item's name and a flag bitmap that Glide loads from a drawable found by the item's Google
 * code. The adapter keeps the list object it is given. setList refills that list in place and
 * refreshes every row, and getSelected reads from the same list by position. Each ViewHolder
 * caches its row's views and the Glide target of its latest flag load, so a rebound row can cancel
 * that load.
 */
package com.peltemex.bable.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.peltemex.bable.R;
import com.peltemex.bable.ui.view.RobotoTextView;
import com.peltemex.translate.LangItem;

import java.util.List;

public class LanguageRecyclerAdapter extends RecyclerView.Adapter<LanguageRecyclerAdapter.ViewHolder> {
    private static final int FADE_DURATION = 500;
    /**
     * Held by reference, not copied: setList clears and refills this same object, so the caller's
     * list changes as well.
     */
    private List<LangItem> languagesList;
    private Context mContext;

    /**
     * Position must lie in 0..getItemCount()-1, otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    public LangItem getSelected(int position) {
        return languagesList.get(position);
    }

    public void setList(List<LangItem> filter) {
        // Clearing before addAll means passing this adapter's own list as the filter leaves it
        // empty.
        languagesList.clear();
        languagesList.addAll(filter);
        // Rebinds every visible row with no per-item change animations.
        notifyDataSetChanged();
    }

    /**
     * The context supplies resources, the package name for the drawable lookup, and the Glide
     * request manager.
     */
    public LanguageRecyclerAdapter(Context mContext, List<LangItem> languagesList) {
        this.mContext = mContext;
        this.languagesList = languagesList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_languages, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LangItem langItem = languagesList.get(position);
        holder.titleTextView.setText(langItem.getName());
        // For a Google code of "zh-TW" the lookup name becomes "zh_tw", since drawable names are
        // lowercase and cannot hold hyphens.
        Resources resources = mContext.getResources();
        // Flag drawable named after the language code, falling back to the launcher icon
        int resourceId = resources.getIdentifier(langItem.getGoogleCode().toLowerCase().replace("-", "_"), "drawable", mContext.getPackageName());
        RequestManager manager = Glide.with(mContext);
        // getIdentifier returns 0 when no drawable has that name, which is the case this check
        // catches.
        if (resourceId <= 0) {
            resourceId = R.mipmap.ic_launcher;
        }
        // The bitmap arrives asynchronously, after this method has returned. A recycled row's
        // earlier load is cleared first, so its late bitmap cannot replace this row's flag.
        if (holder.flagTarget != null)
            Glide.clear(holder.flagTarget);
        // Integer.valueOf makes Glide treat the value as a resource id. into returns the target,
        // which is kept on the holder so the next bind can clear it.
        holder.flagTarget = manager.load(Integer.valueOf(resourceId)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                // The holder is final and captured here, so the bitmap goes to whatever row the
                // holder shows when the load finishes.
                holder.leftImageView.setImageBitmap(resource);
            }
        });

    }

    @Override
    public int getItemCount() {
        return languagesList.size();
    }

    /**
     * Looks up each row's child views once, so binding avoids repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView rightImageView;
        private CircularImageView leftImageView;
        private RobotoTextView titleTextView;
        private LinearLayout multiLinearLayout;
        private RelativeLayout multiLineLinearLayout;
        /**
         * Null until the holder's first bind.
         */
        private SimpleTarget<Bitmap> flagTarget;

        public ViewHolder(View rowView) {
            super(rowView);
            // Each cast must match the view type in the layout, otherwise a ClassCastException is
            // thrown.
            multiLineLinearLayout = (RelativeLayout) rowView.findViewById(R.id.multiLineLinearLayout);
            leftImageView = (CircularImageView) rowView.findViewById(R.id.leftImageView);
            rightImageView = (ImageView) rowView.findViewById(R.id.rightImageView);
            multiLinearLayout = (LinearLayout) rowView.findViewById(R.id.multiLinearLayout);
            titleTextView = (RobotoTextView) rowView.findViewById(R.id.titleTextView);
        }
    }
}
