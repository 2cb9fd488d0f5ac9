package com.peltemex.bable.contact.contact;

/**
 * The name a contact list is sorted by: the display name.
 */
public enum ContactSortOrder {
    AUTOMATIC;

    public String getName(Contact contact) {
        return contact.getDisplayName();
    }
}
