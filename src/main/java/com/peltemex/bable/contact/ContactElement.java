package com.peltemex.bable.contact;

import java.io.Serializable;

/**
 * A selectable entry in the contact list. It extends Serializable, so every field of an
 * implementation must itself be serializable.
 */
public interface ContactElement extends Serializable {
    long getId();

    /**
     * The display name for the entry.
     *
     * @return The display name
     */
    String getDisplayName();

    /**
     * Query against the contact filter
     *
     * @param tokens The filter tokens
     * @return Whether a token is found
     */
    boolean matchesQuery(String[] tokens);

    /**
     * Check whether or not the contact is now selected.
     *
     * @return Whether or not the contact is selected
     */
    boolean isChecked();

    /**
     * Set whether or not the contact is selected.
     *
     * @param checked Whether or not the contact is selected
     * @param propagate Whether or not to notify the listeners
     */
    void setChecked(boolean checked, boolean propagate);

    /**
     * Adds a contact listener to the set.
     *
     * @param listener The listener to add
     */
    void addOnContactCheckedListener(OnContactCheckedListener listener);
}
