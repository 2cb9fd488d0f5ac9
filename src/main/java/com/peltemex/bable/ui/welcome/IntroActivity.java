/*
 * Shows a six-slide onboarding carousel built on AppIntro and then sends the user on to
 * PermissionsActivity. init styles the window, reads the launch extras, adds the slides and hides
 * the skip button. Both the done handler and the skip handler go through permissionCheck, which
 * records in the default shared preferences that the welcome was seen, starts the next screen and
 * finishes this one. Permission requests made through Nammu depend on two steps: Nammu.init runs
 * in init, and onRequestPermissionsResult forwards each system result back to Nammu, which then
 * calls the matching PermissionCallback.
 */
package com.peltemex.bable.ui.welcome;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.peltemex.bable.BableApp;
import com.peltemex.bable.R;
import com.peltemex.bable.ui.MainActivity;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class IntroActivity extends AppIntro {

    BitmapDrawable drawable;
    /**
     * Intent extra key read in init; when the extra is absent the flag defaults to true.
     */
    public static final String DIDLOADMAINACTIVITY = "didloadmainactivity";
    public static final int WELCOME_REQUEST_CODE = 31415;


    public static final int TRANSITION_LENGTH = 500;
    Bundle bundle;

    private boolean didLoadMainActivity = true;
    int slide = 1;

    @Override
    public void init(Bundle savedInstanceState) {

        // Colour the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the window must draw the system bar background and drop the
            // translucent-status flag, or setStatusBarColor has no visible effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.parseColor("#0FA739"));
        }
        // Nammu needs this activity registered before any askForPermission call is made from it.
        Nammu.init(this);

        Intent intent = getIntent();
        bundle = intent.getExtras();
        // A launch without this extra yields true, the same as passing true explicitly.
        didLoadMainActivity = intent.getBooleanExtra(DIDLOADMAINACTIVITY, true);

        setBarColor(getResources().getColor(R.color.bottombar_color));

        // Relies on the intro layout already being the first child of android.R.id.content when
        // init runs, since the helper styles that child directly.
        setBackGround(R.drawable.intro_background_drawable);
        setSeparatorColor(getResources().getColor(R.color.transparent));
        setButtonTypeface(getString(R.string.font_path));
        // Only the first and last slides pass an empty title, so just their image and description
        // show; the four middle slides carry step titles. Every slide uses a transparent
        // background colour so the drawable set above shows through, uses the same font path for
        // title and description, and draws both texts in white.
        addSlide(AppIntroFragment.newInstance("", getString(R.string.font_path),
                getString(R.string.everybody_seaks_your_language), getString(R.string.font_path),
                R.drawable.screen_1_img,
                ContextCompat.getColor(this, R.color.transparent),
                Color.WHITE, Color.WHITE));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_1), getString(R.string.font_path),
                getString(R.string.start_conversation), getString(R.string.font_path),
                R.drawable.screen_2_img,
                ContextCompat.getColor(this, R.color.transparent),
                Color.WHITE, Color.WHITE));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_2), getString(R.string.font_path),
                getString(R.string.bable_automatically), getString(R.string.font_path),
                R.drawable.screen_3_img,
                ContextCompat.getColor(this, R.color.transparent),
                Color.WHITE, Color.WHITE));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_3), getString(R.string.font_path),
                getString(R.string.by_default_your_language), getString(R.string.font_path),
                R.drawable.screen_4_img,
                ContextCompat.getColor(this, R.color.transparent),
                Color.WHITE, Color.WHITE));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_4), getString(R.string.font_path),
                getString(R.string.languages_of_contacts), getString(R.string.font_path),
                R.drawable.screen_5_img,
                ContextCompat.getColor(this, R.color.transparent),
                Color.WHITE, Color.WHITE));
        addSlide(AppIntroFragment.newInstance("", getString(R.string.font_path),
                getString(R.string.talk_with_the_world), getString(R.string.font_path),
                R.drawable.screen_6_img,
                ContextCompat.getColor(this, R.color.transparent),
                Color.WHITE, Color.WHITE));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Precondition: the launcher mipmap must resolve to a BitmapDrawable, because the task
            // description needs its Bitmap.
            drawable = (BitmapDrawable) getDrawable(R.mipmap.ic_launcher);

            // Sets the label, icon and header colour shown for this task in the recent-apps
            // screen.
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name),
                    drawable.getBitmap(), ContextCompat.getColor(this, R.color.colorPrimary)));
        }

        // With skip hidden, the done button on the last slide is the normal route to
        // permissionCheck.
        showSkipButton(false);

    }

    /**
     * Draws the given drawable behind the slides, in place of the intro layout's own background.
     */
    private void setBackGround(int drawableRes) {
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setBackgroundResource(drawableRes);
    }

    /**
     * Applies one font asset path to both the skip and done button labels.
     */
    private void setButtonTypeface(String typefacePath) {
        setSkipTextTypeface(typefacePath);
        setDoneTextTypeface(typefacePath);
    }

    private void loadMainActivity() {

        if(didLoadMainActivity){

            return;

        }}

    @Override
    protected void onStop() {


        super.onStop();


    }

    @Override
    public void onSkipPressed() {

        permissionCheck();


    }

    /**
     * Requests no permission itself. It marks the welcome as seen and leaves all permission
     * handling to PermissionsActivity.
     */
    public void permissionCheck(){

        SharedPreferences.Editor prefs = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        prefs.putBoolean("pref_key_welcome_seen", true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.apply();

        Intent welcomeIntent = new Intent(IntroActivity.this, PermissionsActivity.class);
        startActivity(welcomeIntent);
        // finish takes the intro off the back stack, so pressing back on the permissions screen
        // does not return to the slides.
        finish();

    }

    public void sendSmsPermission(){


        // If SEND_SMS is already held, this goes straight to the main screen. Otherwise the result
        // arrives in permissionSMSCallback, whose granted branch repeats the same three steps.
        if (Nammu.checkPermission(Manifest.permission.SEND_SMS)) {
            SharedPreferences.Editor prefs = PreferenceManager
                    .getDefaultSharedPreferences(this).edit();
            prefs.putBoolean("pref_key_welcome_seen", true);
            prefs.apply();

            BableApp bableApp = (BableApp) getApplication();
            bableApp.loadDefaults();

            Intent welcomeIntent = new Intent(IntroActivity.this, MainActivity.class);
            startActivity(welcomeIntent);
            finish();

        } else {

            Nammu.askForPermission(this, Manifest.permission.SEND_SMS, permissionSMSCallback);

        }


    }

    final PermissionCallback permissionSMSCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {

            SharedPreferences.Editor prefs = PreferenceManager
                    .getDefaultSharedPreferences(IntroActivity.this).edit();
            prefs.putBoolean("pref_key_welcome_seen", true);
            prefs.apply();

            BableApp bableApp = (BableApp) getApplication();
            bableApp.loadDefaults();

            Intent welcomeIntent = new Intent(IntroActivity.this, MainActivity.class);
            startActivity(welcomeIntent);
            finish();

        }

        @Override
        public void permissionRefused() {
            // A refusal only shows a toast and leaves the user on the intro; nothing asks again
            // automatically.
            Toast.makeText(IntroActivity.this,
                    "Bable will work only if SMS permission Granted.",
                    Toast.LENGTH_SHORT).show();
        }
    };

    final PermissionCallback permissionContactsCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {

            // A contacts grant chains into the SMS step, so in this path SMS is requested only
            // after contacts has been granted.
            sendSmsPermission();

        }

        @Override
        public void permissionRefused() {
            Toast.makeText(IntroActivity.this,
                    "Bable will work only if Contacts permission Granted.",
                    Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onDonePressed() {
        permissionCheck();
    }

    @Override
    public void onSlideChanged() {


    }

    @Override
    public void onNextPressed() {
    }

    public void getStarted(View v) {
        loadMainActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, Nammu never learns the outcome and neither callback in this
        // activity runs.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
