package com.peltemex.bable.contact.core;

import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peltemex.bable.R;
import com.peltemex.bable.contact.contact.ContactAdapter;
import com.peltemex.bable.contact.contact.ContactDescription;
import com.peltemex.bable.contact.contact.ContactSortOrder;
import com.peltemex.bable.contact.picture.ContactPictureType;
import com.peltemex.bable.ui.base.QKActivity;

/**
 * Lists the contacts to invite, as the EXTRA_* extras ask (theme, badge type, the detail shown
 * and its type, sort order); without them, mobile numbers with round badges in automatic order.
 */
public class ContactPickerActivity extends QKActivity {
    private RecyclerView.Adapter mAdapter;

    @Override
    protected int getThemeRes() {
        return getIntent().getIntExtra("EXTRA_THEME", super.getThemeRes());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_picker);
        setTitle(getString(R.string.invite_friends));
        showBackButton(true);
        ContactDescription description = ContactDescription.valueOf(extra("EXTRA_CONTACT_DESCRIPTION", ContactDescription.PHONE.name()));
        int type = getIntent().getIntExtra("EXTRA_CONTACT_DESCRIPTION_TYPE", Phone.TYPE_MOBILE);
        RecyclerView list = (RecyclerView) findViewById(R.id.contactList);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContactAdapter(this, ContactImpl.load(this, description, type,
                ContactSortOrder.valueOf(extra("EXTRA_CONTACT_SORT_ORDER", ContactSortOrder.AUTOMATIC.name()))),
                ContactPictureType.valueOf(extra("EXTRA_CONTACT_BADGE_TYPE", ContactPictureType.ROUND.name())), description, type, true);
        list.setAdapter(mAdapter);
    }

    /**
     * Rows are bound again on return, so an invited contact loses its Invite.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    private String extra(String name, String defaultValue) {
        String value = getIntent().getStringExtra(name);
        return value == null ? defaultValue : value;
    }
}
