package com.peltemex.bable;

// Thrown when the content type of the selected file not supported with particular translate api
public final class UnsupportContentTypeException extends ContentRestrictionException {

    private static final long serialVersionUID = 2684128059358484321L;

    /**
     * Constructors
     */
    public UnsupportContentTypeException(String msg) {
        super(msg);
    }

    public UnsupportContentTypeException() {
        super();
    }

}
