/*
 * Shows a short toast from a custom layout whose label renders the message as HTML, placed at the
 * bottom center with a 50-pixel vertical offset.
 */
package com.peltemex.bable.ui;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.bable.R;

public abstract class Toaster {

        public static void toast(
            final Context context,
            final String message
        ) {
            final View toastView = LayoutInflater
                .from(context)
                .inflate(
                    R.layout.toaster,
                    null
                );
            
            final TextView toastViewText = (TextView) toastView.findViewById(R.id.toasterLabel);
            // Html.fromHtml renders markup such as <b> in message, so a literal < or & in the text
            // must be escaped.
            toastViewText.setText(Html.fromHtml(message));
            
            final Toast toast = new Toast(context);
            toast.setGravity(
                Gravity.BOTTOM | Gravity.CENTER,
                0,
                50
            );
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.show();
        }
    }
