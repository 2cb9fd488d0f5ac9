/*
 * Feeds a list of ContactImpl to ContactViewHolders inflated from contact_list_item. Every holder
 * shares one picture manager, the display settings and two parallel lists of language codes and
 * names. A holder calls onItemUpdated when its contact changes, and the adapter then has that row
 * bound again.
 */
package com.peltemex.bable.contact.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.peltemex.bable.R;
import com.peltemex.bable.contact.core.ContactImpl;
import com.peltemex.bable.contact.picture.ContactPictureManager;
import com.peltemex.bable.contact.picture.ContactPictureType;
import com.peltemex.translate.LangCompact;
import com.peltemex.translate.LangItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list's rows: in invite mode with Invite, otherwise with the language flag.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> implements ContactViewHolder.OnItemUpdated {
    private final Context mContext;
    private final List<ContactImpl> mContacts;
    private final ContactPictureManager mPictureManager = new ContactPictureManager();
    private final ContactPictureType mPictureType;
    private final ContactDescription mDescription;
    private final int mDescriptionType;
    private final boolean mShowInvite;
    /**
     * mLanguageCodes and mLanguageNames are parallel: the same index gives a language's Google
     * code and its name. They are built once in the constructor and shared by all holders.
     */
    private final List<String> mLanguageCodes = new ArrayList<>();
    private final List<String> mLanguageNames = new ArrayList<>();

    public ContactAdapter(Context context, List<ContactImpl> contacts, ContactPictureType pictureType,
                          ContactDescription description, int descriptionType, boolean showInvite) {
        mContext = context;
        // The caller's list itself is held, not a copy, so later changes to it show at the next
        // count or bind.
        mContacts = contacts;
        mPictureType = pictureType;
        mDescription = description;
        mDescriptionType = descriptionType;
        mShowInvite = showInvite;
        for (LangItem item : LangCompact.initAllLanguages()) {
            mLanguageCodes.add(item.getGoogleCode());
            mLanguageNames.add(item.getName());
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContactViewHolder holder = new ContactViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, parent, false),
                mPictureManager, mPictureType, mDescription, mDescriptionType, mShowInvite, mLanguageCodes, mLanguageNames);
        // Lets the holder report a changed row back to this adapter.
        holder.setOnItemUpdated(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // The position is passed along so the holder can report which row changed.
        holder.bind(mContacts.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    @Override
    public void onViewRecycled(ContactViewHolder holder) {
        holder.onRecycled();
    }

    @Override
    public void onItemUpdated(int position) {
        // RecyclerView then calls onBindViewHolder again for just this position.
        notifyItemChanged(position);
    }
}
