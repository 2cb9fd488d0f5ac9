/*
 * Declares an empty class with no fields or methods.
 */
package com.peltemex.bable.contact.contact;

public class MessageTranslated {
}
