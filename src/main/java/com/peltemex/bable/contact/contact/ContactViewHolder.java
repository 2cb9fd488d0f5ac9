/*
 * Binds one contact row in a RecyclerView: the name, a description picked by the configured kind
 * (email, phone or address), either an invite button or a language flag depending on showInvite,
 * and the contact picture. In language mode, tapping the flag opens a dialog. As soon as the user
 * touches the dialog's spinner and picks an item, the contact's translation setting is written to
 * the database through DbHelper. Closing the dialog, by OK or by cancel, only reports the row
 * position through OnItemUpdated so the owner can rebind it. In invite mode, a tap on the row or
 * on the invite button sends an invitation SMS and opens the conversation; otherwise a row tap
 * opens an SMS compose screen.
 */
package com.peltemex.bable.contact.contact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltemex.bable.R;
import com.peltemex.bable.common.utils.PhoneNumberUtils;
import com.peltemex.bable.contact.Helper;
import com.peltemex.bable.contact.core.ContactImpl;
import com.peltemex.bable.contact.picture.ContactBadge;
import com.peltemex.bable.contact.picture.ContactPictureManager;
import com.peltemex.bable.contact.picture.ContactPictureType;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Language;
import com.peltemex.bable.mmssms.Message;
import com.peltemex.bable.mmssms.Transaction;
import com.peltemex.bable.mmssms.Utils;
import com.peltemex.bable.transaction.NotificationManager;
import com.peltemex.bable.transaction.SmsHelper;
import com.peltemex.bable.ui.MainActivity;
import com.peltemex.bable.ui.base.QKActivity;
import com.peltemex.bable.ui.messagelist.MessageListActivity;
import com.peltemex.bable.ui.view.RobotoTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactViewHolder extends RecyclerView.ViewHolder {
    /**
     * Loads contact pictures into the badge in bind; it is only used when the picture type is not
     * NONE.
     */
    private final ContactPictureManager mContactPictureLoader;
    private final ContactPictureType mContactPictureType;
    /**
     * Selects which contact field bind shows as the description. The EMAIL, PHONE and ADDRESS
     * cases are the only ones handled; any other value leaves the description empty.
     */
    private final ContactDescription mContactDescription;
    /**
     * Category passed to getEmail, getPhone or getAddress, and reused when the language dialog
     * reads the contact's phone.
     */
    private final int mContactDescriptionType;

    private Context mContext;
    private View mRoot;
    private TextView mName;
    private RobotoTextView languageFlag;
    private TextView mDescription;
    private ContactBadge mBadge;
    private TextView contactInvite;
    private LinearLayout contactContainer;
    /**
     * Fixed per holder. When true, the row shows the invite button and hides the language flag.
     * When false, it shows the flag, and a row tap opens SMS compose instead of sending an invite.
     */
    private boolean showInvite;
    /**
     * Language codes in the same order as languageNamesList, so a spinner index minus 2 picks the
     * code for the name shown there.
     */
    List<String> languageCodesList;
    List<String> languageNamesList;

    /**
     * Looks up every child view once, so bind only fills them in; the badge type is fixed here
     * because it does not change between contacts.
     */
    ContactViewHolder(Context context, View root, ContactPictureManager contactPictureLoader,
                      ContactPictureType contactPictureType, ContactDescription contactDescription,
                      int contactDescriptionType, boolean showInvite, List<String> languageCodesList, List<String> languageNamesList) {
        super(root);
        mContext = context;
        this.showInvite = showInvite;
        this.languageCodesList = languageCodesList;
        this.languageNamesList = languageNamesList;
        mRoot = root;
        mName = (TextView) root.findViewById(R.id.name);
        languageFlag = (RobotoTextView) root.findViewById(R.id.languageFlag);
        mDescription = (TextView) root.findViewById(R.id.description);
        mBadge = (ContactBadge) root.findViewById(R.id.contact_badge);
        contactInvite = (TextView) root.findViewById(R.id.contactInvite);
        contactContainer = (LinearLayout) root.findViewById(R.id.contactContainer);
        mContactPictureType = contactPictureType;
        mContactDescription = contactDescription;
        mContactDescriptionType = contactDescriptionType;
        mContactPictureLoader = contactPictureLoader;

        mBadge.setBadgeType(mContactPictureType);
    }

    /**
     * Must be set before a language dialog is closed, since both the OK and cancel handlers call
     * this callback without checking it.
     */
    public void setOnItemUpdated(OnItemUpdated onItemUpdated) {
        this.onItemUpdated = onItemUpdated;
    }

    private OnItemUpdated onItemUpdated;

    /**
     * Fills the row for the contact at position and installs fresh click listeners that capture
     * this contact and position, so a recycled holder acts on the contact it now shows.
     */
    void bind(final Contact contact, final int position) {
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mName.setText(contact.getDisplayName());
        String description = "";
        switch (mContactDescription) {
            case EMAIL:
                description = contact.getEmail(mContactDescriptionType);
                break;
            case PHONE:
                description = contact.getPhone(mContactDescriptionType);
                break;
            case ADDRESS:
                description = contact.getAddress(mContactDescriptionType);
        }
        // The invite button appears only in invite mode for a contact with a description that has
        // no stored referral. The lookup strips all whitespace, so "12 34 56" is looked up as
        // "123456".
        if (!Helper.isNullOrEmpty(description) && showInvite) {

            if (DbHelper.getReferal(mContext, description.replaceAll("\\s+", "")) != null) {
                contactInvite.setVisibility(View.GONE);
            } else {
                contactInvite.setVisibility(View.VISIBLE);
            }
        } else {
            contactInvite.setVisibility(View.GONE);
        }
        if (!showInvite) {
            if (!TextUtils.isEmpty(description)) {
                Resources resources = mContext.getResources();
                // Turns the contact's language code into a drawable name, lower-cased with hyphens
                // changed to underscores, so "pt-BR" becomes "pt_br". The contact is cast to
                // ContactImpl, so only that implementation may be bound here.
                final int resourceId = resources.getIdentifier(((ContactImpl) contact).getLanguageCode().toLowerCase().replace("-", "_")
                        , "drawable", mContext.getPackageName());
                languageFlag.setBackgroundDrawable(resources.getDrawable(resourceId));
            } else {
                languageFlag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.none));
            }
        }
        // The flag is shown only in language mode, which mirrors the drawable choice made just
        // above.
        languageFlag.setVisibility(showInvite ? View.GONE : View.VISIBLE);
        languageFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> languageArrayList = new ArrayList<String>();
                languageArrayList.add("None");
                languageArrayList.add("Auto");
                languageArrayList.addAll(languageNamesList);
                final Language language = ((ContactImpl) contact).getLanguage();
                // A touch on an earlier dialog that picked nothing must not count here.
                isUserTouchedOnSpinner = false;
                // OK only dismisses the dialog and reports the position; the choice has already
                // been saved by the spinner listener when the item was picked.
                MaterialDialog mDialog = new MaterialDialog.Builder(mContext)
                        .title(contact.getDisplayName() + "'s language")
                        .customView(R.layout.language_selection_dialog, false)
                        .positiveText(R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();

                                ContactViewHolder.this.onItemUpdated.onItemUpdated(position);
                            }
                        }).build();
                Spinner senderLanguageSpinner = (Spinner) mDialog.findViewById(R.id.senderLanguage);
                // Returns false so the touch still reaches the spinner and opens it. The flag it
                // sets tells a user's pick apart from the setSelection calls made below.
                senderLanguageSpinner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        isUserTouchedOnSpinner = true;
                        return false;
                    }
                });
                senderLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Spinner layout is 0 = None, 1 = Auto, then one entry per language name.
                        // Only selections that follow a touch are acted on, so the initial
                        // setSelection calls write nothing.
                        if (isUserTouchedOnSpinner) {
                            if (i == 0) {
                                Language newLanguage;
                                // An existing Language is changed in place, so the contact's
                                // current object changes even before the database write. Without
                                // one, a new record is built from the device locale, a thread id
                                // for the whitespace-stripped phone number and translation
                                // disabled.
                                if (language != null) {
                                    language.translationEnabled = Language.TRANSLATION_DISABLED;
                                    ((ContactImpl) contact).setLanguageCode("none");
                                    newLanguage = language;
                                } else {
                                    String langCode = Locale.getDefault().getLanguage();
                                    long threadId = com.peltemex.bable.mmssms.Utils.getOrCreateThreadId(mContext, ((ContactImpl) contact).getPhone(mContactDescriptionType).replaceAll("\\s+", ""));
                                    newLanguage = new Language(threadId, langCode, ((ContactImpl) contact).getPhone(mContactDescriptionType).replaceAll("\\s+", ""), Language.SET_BY_AUTO, Language.TRANSLATION_DISABLED, Language.DETECT_FINISHED);
                                }
                                ((ContactImpl) contact).setLanguageCode("none");
                                // Saves the setting and then attaches the same object to the
                                // contact, so the row shown after the rebind matches what was
                                // stored.
                                DbHelper.insertOrUpdateLanguagePref(mContext, newLanguage);
                                ((ContactImpl) contact).setLanguage(newLanguage);
                                if (mContext instanceof QKActivity)
                                    ((QKActivity) mContext).track().LogEventClick("no_language");
                            } else if (i == 1) {
                                Language newLanguage;
                                // Auto keeps the stored language code and only marks it as set
                                // automatically with translation on; a new record starts from the
                                // device locale.
                                if (language != null) {
                                    language.setBy = Language.SET_BY_AUTO;
                                    language.translationEnabled = Language.TRANSLATION_ENABLED;
                                    newLanguage = language;
                                } else {
                                    String langCode = Locale.getDefault().getLanguage();
                                    long threadId = com.peltemex.bable.mmssms.Utils.getOrCreateThreadId(mContext, ((ContactImpl) contact).getPhone(mContactDescriptionType).replaceAll("\\s+", ""));
                                    ((ContactImpl) contact).setLanguageCode("auto");
                                    newLanguage = new Language(threadId, langCode, ((ContactImpl) contact).getPhone(mContactDescriptionType).replaceAll("\\s+", ""), Language.SET_BY_AUTO, Language.TRANSLATION_ENABLED, Language.DETECT_FINISHED);
                                }
                                ((ContactImpl) contact).setLanguageCode("auto");
                                DbHelper.insertOrUpdateLanguagePref(mContext, newLanguage);
                                ((ContactImpl) contact).setLanguage(newLanguage);
                                if (mContext instanceof QKActivity)
                                    ((QKActivity) mContext).track().LogEventClick("auto");
                            } else {
                                // Shifts past the two fixed entries: picking index 3 selects
                                // languageCodesList.get(1). The pick is then marked as set by the
                                // user with translation enabled.
                                String newLanguageCode = languageCodesList.get(i - 2);
                                Language newLanguage;
                                if (language != null) {
                                    language.languageCode = newLanguageCode;
                                    language.setBy = Language.SET_BY_USER;
                                    language.translationEnabled = Language.TRANSLATION_ENABLED;
                                    newLanguage = language;
                                } else {
                                    long threadId = com.peltemex.bable.mmssms.Utils.getOrCreateThreadId(mContext, ((ContactImpl) contact).getPhone(mContactDescriptionType).replaceAll("\\s+", ""));
                                    newLanguage = new Language(threadId, newLanguageCode, ((ContactImpl) contact).getPhone(mContactDescriptionType).replaceAll("\\s+", ""), Language.SET_BY_USER, Language.TRANSLATION_ENABLED, Language.DETECT_FINISHED);
                                }
                                ((ContactImpl) contact).setLanguageCode(newLanguage.languageCode);
                                DbHelper.insertOrUpdateLanguagePref(mContext, newLanguage);
                                ((ContactImpl) contact).setLanguage(newLanguage);
                                if (mContext instanceof QKActivity)
                                    ((QKActivity) mContext).track().LogEventClick("new_language: " + newLanguage.languageCode);
                            }
                            // Cleared after handling so any later programmatic selection is
                            // ignored until the next touch.
                            isUserTouchedOnSpinner = false;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Requires the context to be an Activity, because the adapter inflates its rows
                // with that activity's layout inflater.
                senderLanguageSpinner.setAdapter(new SpinnerAdapter((Activity) mContext, languageArrayList));


                String langCode = Locale.getDefault().getLanguage();
                // Index into languageCodesList, not into the spinner. It uses the saved code if it
                // is listed; when there is no saved code, the device language is used if listed;
                // otherwise it stays 0.
                int senderLanguageIndex = 0;
                if (language != null) {
                    String languageCodeSaved = language.languageCode;
                    if (!TextUtils.isEmpty(languageCodeSaved)) {
                        if (languageCodesList.contains(languageCodeSaved)) {
                            senderLanguageIndex = languageCodesList.indexOf(languageCodeSaved);
                        }
                    } else {
                        if (!TextUtils.isEmpty(langCode) && languageCodesList.contains(langCode)) {
                            senderLanguageIndex = languageCodesList.indexOf(langCode);
                        }
                    }
                } else if (!TextUtils.isEmpty(langCode) && languageCodesList.contains(langCode)) {
                    senderLanguageIndex = languageCodesList.indexOf(langCode);
                }

                if (senderLanguageSpinner != null)
                    senderLanguageSpinner.setSelection(senderLanguageIndex);

                // The final selection overrides the one above. Disabled translation selects None
                // (0), automatic selection selects Auto (1), and a user choice selects the code
                // index plus 2, so a saved code at index 4 selects entry 6. A contact with no
                // record shows Auto.
                if (language != null) {
                    boolean auto = language.setBy == Language.SET_BY_AUTO;
                    boolean none = language.translationEnabled == Language.TRANSLATION_DISABLED;
                    if (none) {
                        senderLanguageSpinner.setSelection(0);
                    } else if (auto) {
                        senderLanguageSpinner.setSelection(1);
                    } else {
                        senderLanguageSpinner.setSelection(senderLanguageIndex + 2);
                    }
                } else {
                    senderLanguageSpinner.setSelection(1);
                }

                mDialog.show();

                // Cancelling saves nothing new but still reports the position, so the row is
                // rebound the same way as after OK.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        ContactViewHolder.this.onItemUpdated.onItemUpdated(position);
                    }
                });

            }
        });
        contactInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number from the description view as bound. It strips whitespace for
                // both the recipient and the thread lookup, and formats the invite text with the
                // displayed name in place of %s.
                String phonenumber = mDescription.getText().toString();
                String[] phoneNumbers = {phonenumber.replaceAll("\\s+", "")};
                long threadId = com.peltemex.bable.mmssms.Utils.getOrCreateThreadId(mContext, phonenumber.replaceAll("\\s+", ""));
                Transaction sendTransaction = new Transaction(mContext,
                        SmsHelper.getSendSettings(mContext));
                com.peltemex.bable.mmssms.Message message = new com.peltemex.bable.mmssms.Message(String.format("Hello %s, I use Bable. Get it here: https://play.google.com/store/apps/details?id=com.peltemex.bable"
                        , mName.getText().toString()), phoneNumbers);
                message.setType(0);

                // Sends only when the message's string form is non-empty. Then it refreshes
                // notifications and opens the conversation only for a non-zero thread id, which
                // needs the context to be a QKActivity.
                if (!message.toString().equals("")) {
                    sendTransaction.sendNewMessage(message,
                            threadId);
                }
                NotificationManager.update(mContext);
                if (threadId != 0) {
                    MessageListActivity.launch((QKActivity) mContext, threadId,
                            -1, null, true);
                }
            }
        });

        contactContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In invite mode a row tap does exactly what the invite button does.
                if (showInvite) {
                    String phonenumber = mDescription.getText().toString();
                    String[] phoneNumbers = {phonenumber.replaceAll("\\s+", "")};
                    long threadId = com.peltemex.bable.mmssms.Utils.getOrCreateThreadId(mContext, phonenumber.replaceAll("\\s+", ""));
                    Transaction sendTransaction = new Transaction(mContext,
                            SmsHelper.getSendSettings(mContext));
                    com.peltemex.bable.mmssms.Message message = new com.peltemex.bable.mmssms.Message(String.format("Hello %s, I use Bable. Get it here: https://play.google.com/store/apps/details?id=com.peltemex.bable"
                            , mName.getText().toString()), phoneNumbers);
                    message.setType(0);

                    if (!message.toString().equals("")) {
                        sendTransaction.sendNewMessage(message,
                                threadId);
                    }
                    NotificationManager.update(mContext);
                    if (threadId != 0) {
                        MessageListActivity.launch((QKActivity) mContext, threadId,
                                -1, null, true);
                    }
                } else {
                    // Strips whitespace and separators from the displayed description to get the
                    // address for the smsto URI.
                    String phoneNumberFormatted = PhoneNumberUtils.stripSeparators(mDescription.getText().toString().replaceAll("\\s+", ""));

                    if (mContext != null && mContext instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) mContext;
                        Intent mIntent;
                        // From KitKat on, a plain SENDTO smsto intent is used. Older versions use
                        // a VIEW intent with the SMS MIME type and also pass the number as the
                        // "address" extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mIntent = new Intent(Intent.ACTION_SENDTO);
                            mIntent.setData(Uri.parse("smsto:" + phoneNumberFormatted));
                        } else {
                            mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.setType("vnd.android-dir/mms-sms");
                            mIntent.setData(Uri.parse("smsto:" + phoneNumberFormatted));
                            if (phoneNumberFormatted != null) {
                                mIntent.putExtra("address", phoneNumberFormatted);
                            }
                        }
                        mIntent.putExtra("sms_body", "");
                        // The intent is given directly to MainActivity's onNewIntent rather than
                        // started, so that activity handles the compose request itself.
                        mainActivity.onNewIntent(mIntent);
                    } else {
                        // Outside MainActivity, the raw description text is used unformatted and
                        // the system picks the app that handles SENDTO.
                        Uri sms_uri = Uri.parse("smsto:" + mDescription.getText());
                        Intent intent_messaging = new Intent(Intent.ACTION_SENDTO, sms_uri);
                        mContext.startActivity(intent_messaging);
                    }
                }
            }
        });


        // The description is hidden when it is null or empty, so a contact without the chosen
        // field shows only its name.
        mDescription.setText(description);
        mDescription.setVisibility(Helper.isNullOrEmpty(description) ? View.GONE : View.VISIBLE);

        // With picture type NONE the badge is hidden and no picture is loaded. Otherwise the badge
        // is also linked to the contact's lookup URI, but only when a lookup key exists.
        if (mContactPictureType == ContactPictureType.NONE) {
            mBadge.setVisibility(View.GONE);
        } else {
            mContactPictureLoader.loadContactPicture(contact, mBadge);
            mBadge.setVisibility(View.VISIBLE);

            String lookupKey = contact.getLookupKey();
            if (lookupKey != null) {
                Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                mBadge.assignContactUri(contactUri);
            }
        }
    }

    /**
     * Receives the adapter position of a row whose language dialog was closed, so the owner can
     * rebind that row.
     */
    public interface OnItemUpdated {
        void onItemUpdated(int position);
    }

    /**
     * Passes recycling on to the badge through its onDestroy.
     */
    void onRecycled() {
        mBadge.onDestroy();
    }

    /**
     * Shared by every dialog this holder opens. It is set by a spinner touch and cleared when a
     * dialog opens or after a pick is handled.
     */
    boolean isUserTouchedOnSpinner = false;

    /**
     * Serves the dialog's spinner entries. Closed and drop-down rows use different layouts and
     * colors, and each view is tagged so a view inflated for one mode is never reused for the
     * other.
     */
    private class SpinnerAdapter extends BaseAdapter {

        private List<String> languages = new ArrayList<>();

        private Activity mActivity;

        public SpinnerAdapter(Activity activity, List<String> languages) {
            mActivity = activity;
            this.languages = languages;
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public Object getItem(int position) {
            return languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            // A recycled view is reused only if it carries the DROPDOWN tag; otherwise a drop-down
            // layout is inflated and tagged.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                view = mActivity.getLayoutInflater()
                        .inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
                view.setTag("DROPDOWN");
            }

            RobotoTextView textView = (RobotoTextView) view.findViewById(android.R.id.text1);
            textView.setTextColor(mActivity.getResources().getColor(R.color.contact_list_title_color));
            textView.setText(getTitle(position));

            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = mActivity.getLayoutInflater()
                        .inflate(R.layout.toolbar_spinner_item_contacts, parent, false);
                view.setTag("NON_DROPDOWN");
            }

            RobotoTextView textView = (RobotoTextView) view.findViewById(android.R.id.text1);
            textView.setTextColor(mActivity.getResources().getColor(R.color.contact_list_sub_title_color));
            // The closed spinner shows the title followed by a small down-pointing triangle as a
            // drop-down hint.
            textView.setText(getTitle(position) + "   \u25be");

            return view;
        }

        private String getTitle(int position) {
            // Returns an empty title for any position outside the list instead of failing.
            return position >= 0 && position < languages.size()
                    ? languages.get(position) : "";
        }
    }
}
