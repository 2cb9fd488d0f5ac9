package com.peltemex.bable.contact.contact;

/**
 * The name a contact list is sorted by; a missing first or last name falls back to the display
 * name.
 */
public enum ContactSortOrder {
    AUTOMATIC, FIRST_NAME, LAST_NAME;

    public String getName(Contact contact) {
        String name = this == FIRST_NAME ? contact.getFirstName() : this == LAST_NAME ? contact.getLastName() : null;
        return name == null || name.isEmpty() ? contact.getDisplayName() : name;
    }
}
