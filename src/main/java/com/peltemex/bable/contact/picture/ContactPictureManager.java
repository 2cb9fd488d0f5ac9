/*
 * Puts a contact's picture on a ContactBadge. If the contact has a photo URI, that photo is shown.
 * Otherwise a LetterTile is drawn: a rectangle in the contact's colour with its letter centred in
 * white.
 */
package com.peltemex.bable.contact.picture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.peltemex.bable.contact.contact.Contact;

/**
 * Shows a contact's photo, or a tile of the contact's colour with its letter.
 */
public class ContactPictureManager {

    public void loadContactPicture(Contact contact, ContactBadge badge) {
        // The photo takes precedence; the tile is used only when there is no photo URI.
        if (contact.getPhotoUri() != null) {
            badge.setImageURI(contact.getPhotoUri());
        } else {
            badge.setImageDrawable(new LetterTile(contact.getContactColor(), contact.getContactLetter()));
        }
    }

    /**
     * Drawable that fills its bounds with one colour and draws a single centred character on top.
     */
    private static class LetterTile extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mColor;
        private final String mLetter;

        LetterTile(int color, char letter) {
            mColor = color;
            mLetter = String.valueOf(letter);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            mPaint.setColor(mColor);
            canvas.drawRect(bounds, mPaint);
            mPaint.setColor(Color.WHITE);
            // The text is half the tile's height; for example, a 96 px tile gets 48 px text.
            mPaint.setTextSize(bounds.height() / 2f);
            // Ascent is negative and descent positive, so subtracting their mean centres the glyph
            // vertically. For example, with ascent -36 and descent 10, the baseline sits 13 px
            // below the centre.
            canvas.drawText(mLetter, bounds.exactCenterX(), bounds.exactCenterY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reports the tile as opaque, since the rectangle covers the whole of its bounds.
            return PixelFormat.OPAQUE;
        }
    }
}
