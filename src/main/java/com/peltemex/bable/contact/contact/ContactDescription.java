package com.peltemex.bable.contact.contact;

/**
 * Which of a contact's details a row shows under the name.
 */
public enum ContactDescription {
    EMAIL, PHONE, ADDRESS
}
