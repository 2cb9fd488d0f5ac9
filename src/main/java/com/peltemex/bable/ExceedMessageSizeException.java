/*
 * Final subclass of ContentRestrictionException that only forwards an optional message, so
 * catching the parent also catches it.
 */
package com.peltemex.bable;

public final class ExceedMessageSizeException extends ContentRestrictionException {

    private static final long serialVersionUID = 6647713416796190850L;

    /**
     * Constructors
     */
    public ExceedMessageSizeException(String msg) {
        super(msg);
    }

    public ExceedMessageSizeException() {
        super();
    }
}
