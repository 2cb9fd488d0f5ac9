/*
 * Turns push-message data into an in-app MaterialDialog. showNotification reads a Bundle and
 * sendNotification reads a RemoteMessage; both reduce their input to the same plain strings and
 * pass them to loadImageIfNecessory. That method optionally downloads a banner with Glide, then
 * calls buildNotificationDialog, which picks a dialog layout and button action from the type
 * string. showNotificationDialog removes the "firebasemessage" extra from the activity's intent
 * before showing, so that key works as a once-only marker. Button taps lead to openPlaystore or
 * openUrl.
 */
package com.peltemex.utilities.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.messaging.RemoteMessage;
import com.peltemex.utilities.R;
import com.peltemex.utilities.customviews.CustomAspectRatioView;

import java.util.Map;

public class NotifUtil {

    /**
     * Does nothing unless the bundle has "firebasemessage". Every other key is optional and stays
     * an empty string when absent. A bundle with only "firebasemessage" therefore reaches
     * buildNotificationDialog with an empty type, which matches none of its four cases, so no
     * dialog is shown.
     */
    public static void showNotification(final Activity mActivity, Bundle notificationData) {
        if (notificationData!=null && notificationData.containsKey("firebasemessage")) {
            String bannerUrl = "";
            String title = "";
            String description = "";
            String packageName = "";
            String weblinkurl = "";
            String buttonText = "";
            String notificationType = "";

            if (notificationData.containsKey("type")) {
                notificationType = notificationData.getString("type");
            }
            if (notificationData.containsKey("bannerUrl")) {
                bannerUrl = notificationData.getString("bannerUrl");
            }
            if (notificationData.containsKey("title")) {
                title = notificationData.getString("title");
            }
            if (notificationData.containsKey("firebasemessage")) {
                description = notificationData.getString("firebasemessage");
            }
            if (notificationData.containsKey("packageName")) {
                packageName = notificationData.getString("packageName");
            }
            if (notificationData.containsKey("link")) {
                weblinkurl = notificationData.getString("link");
            }
            if (notificationData.containsKey("button")) {
                buttonText = notificationData.getString("button");
            }
            // Arguments are positional and all Strings, so swapping two of them here would still
            // compile; the order must match loadImageIfNecessory's parameters.
            loadImageIfNecessory(mActivity, bannerUrl, title, description, packageName, weblinkurl, buttonText, notificationType);
        }
    }

    /**
     * Data keys win over the notification payload. "title" and "firebasemessage" fall back to the
     * notification's title and body; for example, a message with body "Hi" and no
     * "firebasemessage" data key gets the description "Hi". No button key is read here, so
     * buttonText stays empty and each dialog type uses its default label.
     */
    public static void sendNotification(final Activity mActivity, RemoteMessage remoteMessage) {
        String bannerUrl = "";
        String packageName = "";
        String weblinkurl = "";
        String buttonText = "";
        String notificationType = "";
        String notifTitle = "";
        String notifMessage = "";
        String title = "";
        String description = "";

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // getNotification() is null for data-only messages; the two fallback strings then stay
        // empty.
        if(notification!=null){
            notifTitle = notification.getTitle();
            notifMessage = notification.getBody();
        }

        Map<String, String> notificationData = remoteMessage.getData();
        if (notificationData.containsKey("type")) {
            notificationType = notificationData.get("type");
        }
        if (notificationData.containsKey("bannerUrl")) {
            bannerUrl = notificationData.get("bannerUrl");
        }
        if (notificationData.containsKey("title")) {
            title = notificationData.get("title");
        }else{
            title = notifTitle;
        }
        if (notificationData.containsKey("firebasemessage")) {
            description = notificationData.get("firebasemessage");
        }else{
            description = notifMessage;
        }
        if (notificationData.containsKey("packageName")) {
            packageName = notificationData.get("packageName");
        }
        if (notificationData.containsKey("link")) {
            weblinkurl = notificationData.get("link");
        }
        loadImageIfNecessory(mActivity, bannerUrl, title, description, packageName, weblinkurl, buttonText, notificationType);
    }

    /**
     * If the banner URL is blank, the dialog is built at once with no bitmap. Otherwise the Glide
     * request is posted to the main looper, because Glide's into() must be called on the main
     * thread, whatever thread called this. The dialog is then built only from a Glide callback, so
     * it appears after the download succeeds or fails.
     */
    public static void loadImageIfNecessory(final Activity mActivity, final String bannerUrl, final String title, final String description, final String packageName, final String weblinkurl, final String buttonText, final String notificationType){
        // TextUtils.isEmpty covers both null and ""; the trim check also treats a whitespace-only
        // URL such as "  " as blank.
        if (TextUtils.isEmpty(bannerUrl) || bannerUrl.trim().length()<=0) {
            buildNotificationDialog(mActivity, null, title, description, packageName, weblinkurl, buttonText, notificationType);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(mActivity)
                            .load(bannerUrl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                    // Only a successful download reaches here; the bitmap makes
                                    // buildNotificationDialog show the header container.
                                    buildNotificationDialog(mActivity, bitmap, title, description, packageName, weblinkurl, buttonText, notificationType);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // After a failed banner load, the text-only dialog appears,
                                    // for sendNotification as for the activity's intent extras.
                                    buildNotificationDialog(mActivity, null, title, description, packageName, weblinkurl, buttonText, notificationType);
                                }
                            });
                }
            });
        }
    }

    /**
     * Posts its work with runOnUiThread, so it can be called from the Glide callback or from any
     * thread. The type is matched case-insensitively, so "GooglePlay" or "WEBLINK" also match. Any
     * type other than the four handled leaves the dialog null and nothing is shown. All four use
     * the app_custom_message layout. "googleplay" and "rateapp" open the store page for
     * packageName; "weblink" and "message" dismiss the dialog and open weblinkurl.
     */
    public static void buildNotificationDialog(final Activity mActivity, final Bitmap mBannerBitmap, final String title, final String description, final String packageName, final String weblinkurl, final String buttonText, final String notificationType){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaterialDialog mNotificationDialog=null;
                if(notificationType.equalsIgnoreCase("googleplay")) {
                    String buttonLabel = buttonText;
                    // An empty buttonText, as sendNotification always passes, falls back to this
                    // case's default label.
                    if(TextUtils.isEmpty(buttonLabel)){
                        buttonLabel = "GET NOW";
                    }
                    MaterialDialog.Builder mDialogBuilder = new MaterialDialog.Builder(mActivity)
                            .customView(R.layout.app_custom_message, true)
                            .backgroundColor(Color.WHITE)
                            .positiveColor(mActivity.getResources().getColor(R.color.md_material_blue_800))
                            .positiveText(buttonLabel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    openPlaystore(mActivity, packageName);
                                }
                            });
                    // build() only creates the dialog; it is shown at the end, after the header
                    // and texts are filled in.
                    mNotificationDialog = mDialogBuilder.build();
                }else if(notificationType.equalsIgnoreCase("weblink")){
                    String buttonLabel = buttonText;
                    if(TextUtils.isEmpty(buttonLabel)){
                        buttonLabel = "VISIT NOW";
                    }
                    MaterialDialog.Builder mDialogBuilder = new MaterialDialog.Builder(mActivity)
                            .customView(R.layout.app_custom_message, true)
                            .backgroundColor(Color.WHITE)
                            .positiveColor(mActivity.getResources().getColor(R.color.md_material_blue_800))
                            .positiveText(buttonLabel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    openUrl(mActivity, weblinkurl);
                                }
                            });
                    mNotificationDialog = mDialogBuilder.build();
                }else if(notificationType.equalsIgnoreCase("message")){
                    // Besides dismissing, this button also opens weblinkurl. openUrl catches any
                    // exception from starting that activity, so an unusable link does not crash
                    // the tap.
                    String buttonLabel = buttonText;
                    if(TextUtils.isEmpty(buttonLabel)){
                        buttonLabel = "DISMISS";
                    }
                    MaterialDialog.Builder mDialogBuilder = new MaterialDialog.Builder(mActivity)
                            .customView(R.layout.app_custom_message, true)
                            .backgroundColor(Color.WHITE)
                            .positiveColor(mActivity.getResources().getColor(R.color.md_material_blue_800))
                            .positiveText(buttonLabel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    openUrl(mActivity, weblinkurl);
                                }
                            });
                    mNotificationDialog = mDialogBuilder.build();
                }else if(notificationType.equalsIgnoreCase("rateapp")){
                    String buttonLabel = buttonText;
                    if(TextUtils.isEmpty(buttonLabel)){
                        buttonLabel = "RATE NOW";
                    }
                    MaterialDialog.Builder mDialogBuilder = new MaterialDialog.Builder(mActivity)
                            .backgroundColor(Color.WHITE)
                            .positiveColor(mActivity.getResources().getColor(R.color.md_material_blue_800))
                            .customView(R.layout.app_custom_message, true)
                            .positiveText(buttonLabel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    openPlaystore(mActivity, packageName);
                                }
                            });
                    mNotificationDialog = mDialogBuilder.build();
                }
                // Null only when the type matched none of the four cases above.
                if(mNotificationDialog!=null) {
                    // Zeroes the padding on the custom view and on its parent container, so the
                    // layout starts at the dialog's edges.
                    View customView = mNotificationDialog.getCustomView();
                    if (customView != null) {
                        customView.setPadding(0, 0, 0, 0);
                        ViewParent mViewParent = customView.getParent();
                        if (mViewParent instanceof ViewGroup) {
                            ((ViewGroup) mViewParent).setPadding(0, 0, 0, 0);
                        }
                    }

                    // These ids are looked up in the built dialog and used without null checks, so
                    // each must exist in app_custom_message. The header container is hidden when
                    // there is no bitmap, which happens when the URL was blank or the download
                    // failed.
                    CustomAspectRatioView mdHeaderContainer = (CustomAspectRatioView) mNotificationDialog.findViewById(R.id.md_styled_header_color);
                    ImageView mdStyledHeader = (ImageView) mNotificationDialog.findViewById(R.id.md_styled_header);
                    if(mBannerBitmap!=null){
                        mdHeaderContainer.setVisibility(View.VISIBLE);
                        mdStyledHeader.setImageBitmap(mBannerBitmap);
                    }else{
                        mdHeaderContainer.setVisibility(View.GONE);
                    }

                    TextView mdStyledDialogTitle = (TextView) mNotificationDialog.findViewById(R.id.md_styled_dialog_title);
                    TextView mdStyledDialogDescription = (TextView) mNotificationDialog.findViewById(R.id.md_styled_dialog_description);
                    // One color is applied to both the title and the description.
                    int textColor = mActivity.getResources().getColor(R.color.black_85);
                    mdStyledDialogTitle.setText(title);
                    mdStyledDialogDescription.setText(description);
                    mdStyledDialogTitle.setTextColor(textColor);
                    mdStyledDialogDescription.setTextColor(textColor);

                    showNotificationDialog(mActivity, mNotificationDialog);
                }
            }
        });
    }

    private static void displayNotificationDialog( final  Activity mActivity,final MaterialDialog mNotificationDialog, final String bannerUrl, final ImageView headerImageView){
        if (TextUtils.isEmpty(bannerUrl)) {
            headerImageView.setVisibility(View.GONE);
            showNotificationDialog(mActivity, mNotificationDialog);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(mActivity)
                            .load(bannerUrl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                                    headerImageView.setVisibility(View.VISIBLE);
                                    headerImageView.setImageBitmap(bitmap);

                                    Intent intent = mActivity.getIntent();
                                    Bundle bundle = intent.getExtras();
                                    if (bundle!=null && bundle.containsKey("firebasemessage")) {
                                        showNotificationDialog(mActivity, mNotificationDialog);
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    headerImageView.setVisibility(View.GONE);
                                    Intent intent = mActivity.getIntent();
                                    Bundle bundle = intent.getExtras();
                                    if (bundle!=null && bundle.containsKey("firebasemessage")) {
                                        showNotificationDialog(mActivity, mNotificationDialog);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Shows any non-null dialog. The intent check only decides whether to strip the marker key,
     * not whether to show the dialog.
     */
    private static void showNotificationDialog(Activity mActivity, MaterialDialog mNotificationDialog){
        if(mNotificationDialog!=null) {
            Intent intent = mActivity.getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle!=null && bundle.containsKey("firebasemessage")) {
                // getExtras() is a copy: the key is removed from the intent itself, so a
                // recreated activity does not show the dialog again.
                intent.removeExtra("firebasemessage");
            }
            // Called after the marker is removed, so the intent no longer carries
            // "firebasemessage" once the dialog is visible.
            mNotificationDialog.show();
        }
    }

    private static void openPlaystore(Activity mActivity, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack once the user leaves it.
        // MULTIPLE_TASK together with NEW_DOCUMENT opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            mActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // The fallback intent carries none of the flags above and sits outside the try, so its
            // own failure is not caught here.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Any exception, such as ActivityNotFoundException for a URL that no app can open, is printed
     * and then dropped. The tap then has no visible effect.
     */
    private static void openUrl(Activity mActivity, String url) {
        try {
            Uri uriUrl = Uri.parse(url);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            mActivity.startActivity(launchBrowser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up an "ic_launcher" mipmap by name in the context's own package. It returns the
     * platform's default app icon when the context is null or no such resource exists.
     */
    public static int getIconRes(Context context) {
        int iconId = android.R.drawable.sym_def_app_icon;
        if (context != null) {
            iconId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
            // getIdentifier returns 0 when the resource is missing
            if (iconId <= 0) {
                iconId = android.R.drawable.sym_def_app_icon;
            }
        }
        return iconId;
    }
}
