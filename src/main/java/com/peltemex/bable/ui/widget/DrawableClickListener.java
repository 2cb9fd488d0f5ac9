/*
 * Callback that receives which of four positions, top, bottom, left or right, was clicked.
 */
package com.peltemex.bable.ui.widget;

public interface DrawableClickListener
{
    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
    public void onClick(DrawablePosition target);
}
