/*
 * Holds one row's index label, editable response and list position.
 */
package com.peltemex.bable.ui.settings;

import com.peltemex.bable.ui.view.QKEditText;
import com.peltemex.bable.ui.view.QKTextView;

class ViewHolder{
    QKTextView mResponseIndex;
    QKEditText mResponse;

    int position;
}
