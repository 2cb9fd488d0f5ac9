package com.peltemex.bable.contact.picture;

/**
 * The shape of a contact's picture; NONE shows none.
 */
public enum ContactPictureType {
    ROUND, NONE
}
