/*
 * A checked exception that carries only a caller-supplied message.
 */
package com.peltemex.bable.exif;

public class ExifInvalidFormatException extends Exception {
    public ExifInvalidFormatException (String meg){
        super(meg);
    }
}
