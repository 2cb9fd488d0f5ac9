package com.peltemex.bable.mmssms;

import android.content.Context;
import android.provider.Telephony;

public class Utils {

    /**
     * The SMS store's thread for this address, made when there is none yet.
     */
    public static long getOrCreateThreadId(Context context, String address) {
        return Telephony.Threads.getOrCreateThreadId(context, address);
    }
}
