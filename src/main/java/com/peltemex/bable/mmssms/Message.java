package com.peltemex.bable.mmssms;

/**
 * A text message to send to one or more addresses.
 */
public class Message {
    private final String mText;
    private final String[] mAddresses;
    private int mType;

    public Message(String text, String[] addresses) {
        mText = text;
        mAddresses = addresses;
    }

    public void setType(int type) {
        mType = type;
    }

    public String[] getAddresses() {
        return mAddresses;
    }

    @Override
    public String toString() {
        return mText;
    }
}
