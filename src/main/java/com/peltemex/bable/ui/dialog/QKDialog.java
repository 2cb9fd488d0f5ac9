/*
 * An AlertDialog whose buttons take View.OnClickListeners. Those listeners are put on the button
 * views in onStart. They replace the dialog's own button handling, so a tap no longer dismisses
 * the dialog unless the listener does.
 */
package com.peltemex.bable.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;

/**
 * The app's dialog: an AlertDialog whose buttons run View.OnClickListeners and leave closing to them.
 */
public class QKDialog extends AlertDialog {

    private final SparseArray<View.OnClickListener> mListeners = new SparseArray<>();

    public QKDialog(Context context) {
        super(context);
    }

    public QKDialog setButton(int which, int textRes, View.OnClickListener listener) {
        // A null DialogInterface listener creates the button with only its label.
        setButton(which, getContext().getText(textRes), (OnClickListener) null);
        // Keyed by which, so a second call for the same button replaces the earlier listener.
        mListeners.put(which, listener);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (int i = 0; i < mListeners.size(); i++) {
            // Button views exist only once the dialog is showing, hence this step is deferred to
            // onStart.
            getButton(mListeners.keyAt(i)).setOnClickListener(mListeners.valueAt(i));
        }
    }
}
