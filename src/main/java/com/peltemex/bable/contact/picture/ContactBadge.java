package com.peltemex.bable.contact.picture;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.QuickContactBadge;

/**
 * A contact's picture, round or square, that opens the contact assigned to it.
 */
public class ContactBadge extends QuickContactBadge {

    public ContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgeType(ContactPictureType type) {
        setClipToOutline(type == ContactPictureType.ROUND);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    public void onDestroy() {
        setImageDrawable(null);
    }
}
