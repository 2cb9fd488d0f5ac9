/*
 * Presents one card each for the SMS and contacts runtime permissions plus a continue card, and
 * moves on to MainActivity once both permissions are held. Each card's button asks for its
 * permission through Nammu. Nammu's callbacks are fed by onRequestPermissionsResult and call
 * refreshCards whether the request was granted or refused. refreshCards re-reads the real
 * permission state, restyles both buttons and decides whether the continue button shows. onResume
 * runs it too and, if both permissions are held, loads the app defaults, starts MainActivity and
 * finishes without waiting for a tap; the continue button performs the same three steps.
 */
package com.peltemex.bable.ui.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.R;
import com.peltemex.bable.ui.MainActivity;
import com.peltemex.bable.ui.base.QKActivity;
import com.peltemex.bable.ui.view.RobotoTextView;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class PermissionsActivity extends QKActivity {

    private LinearLayout backgroundLayout;

    private CardView permissionSmsCard;
    private RobotoTextView permissionSmsTitle;
    private RobotoTextView permissionSmsInfo;
    private RobotoTextView permissionSmsButton;

    private CardView permissionContactCard;
    private RobotoTextView permissionContactTitle;
    private RobotoTextView permissionContactInfo;
    private RobotoTextView permissionContactButton;

    private CardView continueCard;
    private RobotoTextView continueCardInfo;
    private RobotoTextView continueCardButton;

    private Resources res;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        res = getResources();

        // Nammu must be initialised with this activity before the buttons below can request
        // permissions.
        Nammu.init(this);

        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);

        permissionSmsCard = (CardView) findViewById(R.id.permissionSmsCard);
        permissionSmsTitle = (RobotoTextView) findViewById(R.id.permissionSmsTitle);
        permissionSmsInfo = (RobotoTextView) findViewById(R.id.permissionSmsInfo);
        permissionSmsButton = (RobotoTextView) findViewById(R.id.permissionSmsButton);
        permissionSmsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The result reaches permissionSMSCallback only through the forwarding in
                // onRequestPermissionsResult.
                Nammu.askForPermission(PermissionsActivity.this, Manifest.permission.SEND_SMS,
                        permissionSMSCallback);
            }
        });

        permissionContactCard = (CardView) findViewById(R.id.permissionContactCard);
        permissionContactTitle = (RobotoTextView) findViewById(R.id.permissionContactTitle);
        permissionContactInfo = (RobotoTextView) findViewById(R.id.permissionContactInfo);
        permissionContactButton = (RobotoTextView) findViewById(R.id.permissionContactButton);
        permissionContactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Nammu.askForPermission(PermissionsActivity.this, Manifest.permission.READ_CONTACTS,
                        permissionContactsCallback);
            }
        });

        continueCard = (CardView) findViewById(R.id.continueCard);
        continueCardInfo = (RobotoTextView) findViewById(R.id.continueCardInfo);
        continueCardButton = (RobotoTextView) findViewById(R.id.continueCardButton);
        continueCardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // This button is enabled and visible only after refreshCards has seen both
                // permissions granted, so this path always starts with both held.
                BableApp bableApp = (BableApp) getApplication();
                bableApp.loadDefaults();

                Intent welcomeIntent = new Intent(PermissionsActivity.this, MainActivity.class);
                startActivity(welcomeIntent);
                finish();

            }
        });


        // Sets the initial button labels and colours before the first display; onResume calls it
        // again straight after.
        refreshCards();

        showBackButton(true);

        setTitle("Permissions");

    }

    /**
     * Both outcomes refresh rather than navigate: a refusal leaves the button enabled for another
     * try, and a grant may reveal the continue button.
     */
    final PermissionCallback permissionSMSCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {

            refreshCards();

        }

        @Override
        public void permissionRefused() {
            refreshCards();
        }
    };

    /**
     * Same refresh-on-either-outcome rule as the SMS callback, applied to the contacts card.
     */
    final PermissionCallback permissionContactsCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {

            refreshCards();

        }

        @Override
        public void permissionRefused() {
            refreshCards();
        }
    };

    /**
     * Results of the last refreshCards run; onResume reads them straight after calling
     * refreshCards.
     */
    boolean hasSmsPermission = false;
    boolean hasContactPermission = false;

    /*
    * Checks permission status & updates UI card
    * Triggered on start and on permission request
    * */
    private void refreshCards() {
        //check status of sms permission
        hasSmsPermission = false;
        // Resetting both flags first means a permission revoked in system settings shows as
        // missing on the next refresh.
        hasContactPermission = false;


        if (hasGrantedSMS()) {
            hasSmsPermission = true;
            permissionSmsButton.setText("PERMISSION GRANTED");
            permissionSmsButton.setTextColor(res.getColor(R.color.green_dark));
            // Disabling the granted button stops the user from asking again for a permission
            // already held.
            permissionSmsButton.setEnabled(false);
        } else {
            permissionSmsButton.setEnabled(true);
            permissionSmsButton.setText("REQUEST PERMISSION");
            permissionSmsButton.setTextColor(res.getColor(R.color.red_dark));
        }

        //check status of contact permission
        if (hasGrantedContacts()) {
            hasContactPermission = true;
            permissionContactButton.setEnabled(false);
            permissionContactButton.setText("PERMISSION GRANTED");
            permissionContactButton.setTextColor(res.getColor(R.color.green_dark));
        } else {
            permissionContactButton.setEnabled(true);
            permissionContactButton.setText("REQUEST PERMISSION");
            permissionContactButton.setTextColor(res.getColor(R.color.red_dark));
        }

        // Hidden and disabled unless the both-granted branch below restores it. The info text is
        // picked from four cases. For example, with SMS granted and contacts denied, the first two
        // tests fail and !hasSmsPermission is false, so the final else reports the missing contact
        // permission.
        continueCardButton.setVisibility(View.GONE);
        continueCardButton.setEnabled(false);

        //check both permissions are granted
        if (hasSmsPermission && hasContactPermission) {
            continueCardButton.setEnabled(true);
            continueCardButton.setVisibility(View.VISIBLE);
            continueCardInfo.setText("Thanks for giving permissions. Enjoy using Bable!");
        } else if (!hasSmsPermission && !hasContactPermission) {
            continueCardInfo.setText("Bable required contact and sms permissions");
        } else if (!hasSmsPermission) {
            continueCardInfo.setText("Bable required SMS permission");
        } else {
            continueCardInfo.setText("Bable required contact permission");
        }
    }

    private boolean hasGrantedSMS() {
        // Asks the system directly instead of trusting an earlier callback, so changes made in
        // settings are picked up.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasGrantedContacts() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onResume() {
        super.onResume();

        refreshCards();

        // onResume can run after the permission dialog closes or on return from settings, so once
        // both permissions are granted the user is forwarded without pressing continue.
        if(hasSmsPermission && hasContactPermission){

            BableApp bableApp = (BableApp) getApplication();
            bableApp.loadDefaults();

            Intent welcomeIntent = new Intent(PermissionsActivity.this, MainActivity.class);
            startActivity(welcomeIntent);
            finish();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        // Without this forwarding, Nammu never calls the callbacks above; the cards would then be
        // refreshed only by onResume.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
