/*
 * Declares callbacks a content pane implements: filling the toolbar menu, tracking menu slide
 * progress, and the opening, opened, closing and closed transitions.
 */
package com.peltemex.bable.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

public interface ContentFragment {

    void inflateToolbar(Menu toolbarMenu, MenuInflater inflater, Context context);

    void onMenuChanging(float percent);

    void onContentOpened();

    void onContentClosed();

    void onContentClosing();

    void onContentOpening();

}
