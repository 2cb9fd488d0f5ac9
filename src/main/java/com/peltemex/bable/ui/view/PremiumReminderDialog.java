/*
 * A full-width, title-less dialog that offers a premium upgrade, a contact picker for inviting
 * friends, or a dismissal. The constructor stores the context. onCreate then sets the layout and
 * window attributes and calls initViews, which finds the views, applies bundled fonts, builds the
 * two-size invite label and attaches click handlers. Each of the three buttons dismisses the
 * dialog. The first two start an activity before that, using FLAG_ACTIVITY_NEW_TASK because the
 * stored context need not be an Activity.
 */
package com.peltemex.bable.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.peltemex.bable.R;
import com.peltemex.bable.contact.contact.ContactDescription;
import com.peltemex.bable.contact.contact.ContactSortOrder;
import com.peltemex.bable.contact.core.ContactPickerActivity;
import com.peltemex.bable.contact.picture.ContactPictureType;
import com.peltemex.bable.ui.PremiumSettingsActivity;

public class PremiumReminderDialog extends Dialog
{
    private Typeface regularTypeface;
    private Typeface lightTypeface;
    private TextView activatePremiumHead;
    private Context context;
    private TextView exhaustiondescTextview;
    private TextView remindMeLater;
    private Button txtPurchasePremiumUpgrade,inviterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.premium_reminder_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Copying the current attributes keeps gravity, flags and animations, so only width and
        // height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(wlp);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // TYPE_SYSTEM_ALERT lets the window show without an owning activity window, but it needs
        // the SYSTEM_ALERT_WINDOW permission.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        initViews();

    }

    /**
     * The context is kept for assets, string resources and starting activities.
     */
    public PremiumReminderDialog(Context context) {
        super(context);
        this.context=context;
    }

    private void initViews(){
        // If a font asset fails to load, the error is logged and the typeface stays null, so the
        // null checks below leave default fonts in place.
        try{
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/UBUNTU-R.TTF");
            lightTypeface =Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-L.ttf");
        }catch (Exception e){
            Log.e("excep",e.getMessage());
        }

        txtPurchasePremiumUpgrade = (Button) findViewById(R.id.txtPurchasePremiumUpgrade);

        activatePremiumHead = (TextView) findViewById(R.id.activatePremiumHead);
        exhaustiondescTextview= (TextView) findViewById(R.id.exhaustiondescTextview);
        remindMeLater = (TextView) findViewById(R.id.remindMeLater);
        inviterButton=(Button)findViewById(R.id.inviterButton);

        // Button title followed by a smaller subheading on a second line
        Spannable inviteText =  new SpannableString(context.getResources().getString(R.string.invite_friends_button)+ "\n" +context.getResources().getString(R.string.invite_friends_button_subhead));
        // The span starts one past the title to skip the newline and runs for the subhead's
        // length. A title of 6 characters and a subhead of 8 give a span from 7 to 15, so only the
        // subhead is drawn at 12dp.
        inviteText.setSpan(new AbsoluteSizeSpan(12,true), context.getResources().getString(R.string.invite_friends_button).length()+1,context.getResources().getString(R.string.invite_friends_button).length()+1+ context.getResources().getString(R.string.invite_friends_button_subhead).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a unit this is sp, and it sets the title's size. The span above overrides it
        // only for the subhead.
        inviterButton.setTextSize(16);
        inviterButton.setText(inviteText);

        // Removing the button's default transformation stops an all-caps transform, so the text
        // shows as built, keeping its case and sizes.
        inviterButton.setTransformationMethod(null);

        if(regularTypeface!=null){
            inviterButton.setTypeface(regularTypeface);
            txtPurchasePremiumUpgrade.setTypeface(regularTypeface);
            activatePremiumHead.setTypeface(regularTypeface);
            remindMeLater.setTypeface(regularTypeface);
        }

        if(lightTypeface!=null){
            exhaustiondescTextview.setTypeface(lightTypeface);
        }
        txtPurchasePremiumUpgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent premiumSettings = new Intent(context, PremiumSettingsActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(premiumSettings);
                dismiss();
            }
        });

        inviterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Enum extras are sent as name() strings, so the receiver must read them as
                // Strings and convert them back.
                Intent intent = new Intent(context, ContactPickerActivity.class)
                        .putExtra("EXTRA_THEME", R.style.Theme_Light)
                        .putExtra("EXTRA_CONTACT_BADGE_TYPE", ContactPictureType.ROUND.name())
                        .putExtra("EXTRA_SHOW_CHECK_ALL", false)
                        .putExtra("EXTRA_CONTACT_DESCRIPTION", ContactDescription.PHONE.name())
                        .putExtra("EXTRA_CONTACT_DESCRIPTION_TYPE", Phone.TYPE_MOBILE)
                        .putExtra("EXTRA_CONTACT_SORT_ORDER", ContactSortOrder.AUTOMATIC.name())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        });

        remindMeLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only closes the dialog. Nothing is stored here to decide when it shows again.
                dismiss();
            }
        });


    }


}
