package com.peltemex.bable.contact;

/**
 * Generic over the element type, so a listener gets the concrete contact type without casting.
 */
public interface OnContactCheckedListener<E extends ContactElement> {
    /**
     * Triggered whenever the contact is either selected or deselected.
     *
     * @param contact The contact
     * @param isChecked Whether or not the contact is currently selected
     */
    void onContactChecked(E contact, boolean isChecked, boolean userOriginated);
}
