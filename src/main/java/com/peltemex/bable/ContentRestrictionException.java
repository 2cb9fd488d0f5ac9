/*
 * Unchecked base that the message-size, resolution and content-type exceptions extend, so a single
 * catch handles them all.
 */
package com.peltemex.bable;

public class ContentRestrictionException extends RuntimeException {

    private static final long serialVersionUID = 516136015813043499L;

    /**
     * Constructors
     */
    public ContentRestrictionException(String msg) {
        super(msg);
    }

    public ContentRestrictionException() {
        super();
    }

    public ContentRestrictionException(Exception cause) {
        super(cause);
    }
}
