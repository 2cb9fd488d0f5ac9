package com.peltemex.bable.mmssms;

/**
 * How a Transaction sends.
 */
public class Settings {
    public boolean deliveryReports;
}
