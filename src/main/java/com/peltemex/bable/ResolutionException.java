package com.peltemex.bable;

// Thrown when the resolution limit is exceeded
public final class ResolutionException extends ContentRestrictionException {

    private static final long serialVersionUID = 5509925632215500520L;

    // Constructors
    public ResolutionException(String msg) {
        super(msg);
    }

    public ResolutionException() {
        super();
    }

}
