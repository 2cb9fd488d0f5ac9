package com.peltemex.bable;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

/**
 * A helper class for Google Play Services specific functions
 * 
 */
public class PlayServicesUtils {

    /**
     * Checks if google play services apk installed and displays error dialog
     * 
     * @param activity
     * @return true if google play services are available
     */
    public static boolean checkGooglePlaySevices(Activity activity) {

        // check if google play service exist
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        switch (result) {

        case ConnectionResult.SUCCESS:
            return true;
        // check if google play service apk is not installed
        case ConnectionResult.SERVICE_MISSING:

            // Showing error dialog to ask to install
            showErrorDialog(activity, activity.getString(R.string.install_play_services),
                    activity.getString(R.string.install_services_title), activity.getString(R.string.install),
                    activity.getString(R.string.cancel));

            break;

        // check if google play service apk is not updated
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:

            // Showing error dialog to ask to update
            showErrorDialog(activity, activity.getString(R.string.update_play_services),
                    activity.getString(R.string.update_dialog_head), activity.getString(R.string.update),
                    activity.getString(R.string.cancel));

            break;

        }

        return false;
    }

    /**
     * Error dialog hook for google play services; currently posts an empty
     * task to the UI thread and shows nothing
     * 
     * @param activity
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void showErrorDialog(final Activity activity, final String msg, final String title,
            final String btnText1, final String btnText2) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Open google play services apk in store
     * 
     * @param activity
     */
    public static void getGooglePlayServices(Activity activity) {

        Intent mIntent = playStoreIntent(activity, activity.getString(R.string.play_service_id), true);
        activity.startActivity(mIntent);
    }

    /**
     * Used to return the store intent of the parameter application
     * 
     * @param activity
     * @param appPackageName
     * @param openInBrowser
     * @return
     */
    public static Intent playStoreIntent(Activity activity, String appPackageName, boolean openInBrowser) {

        Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri
                .parse("market://details?id=" + appPackageName));

        if (!isIntentAvailable(activity, marketIntent) && openInBrowser) {
            marketIntent = openInBrowser("https://play.google.com/store/apps/details?id=" + appPackageName);
        }

        return marketIntent;

    }

    /**
     * Used to check if the intent is available
     * 
     * @param context
     * @param intent
     * @return
     */
    public static boolean isIntentAvailable(Activity context, Intent intent) {

        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;

    }

    /**
     * Used to return a browser intent for the link
     * 
     * @param marketLink
     * @return
     */
    public static Intent openInBrowser(String marketLink) {

        if ((!isTextEmpty(marketLink)) && (!marketLink.contains("://"))) {
            marketLink = "http://" + marketLink;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketLink));

        return intent;

    }

    /**
     * Used to check if string is empty
     * 
     * @param str
     * @return
     */
    public static boolean isTextEmpty(String str) {

        if (str == null || str.trim().equals("")) {
            return true;
        }
        return false;

    }
}
