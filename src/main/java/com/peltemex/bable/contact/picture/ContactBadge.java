/*
 * QuickContactBadge that can clip its picture to an oval before drawing; everything else is drawn
 * the ordinary way.
 */
package com.peltemex.bable.contact.picture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

/**
 * A contact's picture, round or square, that opens the contact assigned to it.
 */
public class ContactBadge extends QuickContactBadge {
    private final Path mClip = new Path();
    private boolean mRound;

    public ContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgeType(ContactPictureType type) {
        // Any type other than ROUND, including NONE, draws unclipped.
        mRound = type == ContactPictureType.ROUND;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRound) {
            // The oval is rebuilt on each draw, so it follows the view's current size.
            mClip.reset();
            mClip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            // Clipping comes before super.onDraw, so the image is painted only inside the oval.
            canvas.clipPath(mClip);
        }
        super.onDraw(canvas);
    }

    public void onDestroy() {
        // Drops the drawable so the badge no longer holds the picture.
        setImageDrawable(null);
    }
}
