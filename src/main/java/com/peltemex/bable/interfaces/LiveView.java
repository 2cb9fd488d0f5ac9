package com.peltemex.bable.interfaces;

/**
 * A view that redraws itself when the preference it is registered for changes.
 */
public interface LiveView {
    void refresh(String key);
}
