/*
 * Adds nothing of its own; all receiving behavior is inherited from MessagingReceiver.
 */
package com.peltemex.bable.receiver;

public class SmsReceiver extends MessagingReceiver {
}
