/*
 * Reads the device's phone contacts, keeps the first usable email of each, and asks the server
 * which of those emails belong to anglers. load runs both content queries on the calling thread,
 * so mContacts is complete when load returns. getContactAnglers then sends the emails
 * asynchronously and fills mZenreTiaContacts in its callback, naming each match after the local
 * contact where possible. getItem presents the matched anglers first and the contacts after them,
 * and finishedLoading is signalled from both outcomes of the server call.
 */
package com.zenretia.app.anglers.providers;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.models.ContactListModel;
import com.zenretia.app.anglers.models.ExistingContactFriendListModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mZenreTiaContacts holds anglers found by email. mContacts holds every device contact that got a
 * usable email, whether matched or not.
 */
public class ContactsAnglersProvider extends ZenreTiaProvider {
    private static final String TAG = ContactsAnglersProvider.class.getSimpleName();

    private List<ContactListModel> mContacts;
    private List<ExistingContactFriendListModel> mZenreTiaContacts;

    @SuppressLint("InlinedApi")
    private static final String[] CONTACTS_PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                    ContactsContract.Contacts.DISPLAY_NAME_PRIMARY :
                    ContactsContract.Contacts.DISPLAY_NAME
    };

    /**
     * Reads the name from the same column that PHONE_PROJECTION selects and that the phone query
     * sorts on, choosing it by API level.
     */
    @SuppressLint("InlinedApi")
    private static String getDisplayNameColumn() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY :
                ContactsContract.Contacts.DISPLAY_NAME);
    }

    /**
     * Columns for the phone query: contact id, display name and phone number, read by name in
     * load.
     */
    @SuppressLint("InlinedApi")
    private static final String[] PHONE_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                    ContactsContract.Contacts.DISPLAY_NAME_PRIMARY :
                    ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    /**
     * Picks the email column by API level; the same choice is used in EMAIL_PROJECTION and when
     * reading the email cursor.
     */
    @SuppressLint("InlinedApi")
    private static String getEmailColumn() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                ContactsContract.CommonDataKinds.Email.DATA :
                ContactsContract.CommonDataKinds.Email.DATA1);
    }

    private static final String[] EMAIL_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Email.CONTACT_ID,
            getEmailColumn()
    };

    private static final String PHONE_SELECTION = ContactsContract.CommonDataKinds.Phone.IS_PRIMARY + " != 0";
    private static final String CONTACTS_SELECTION = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1";

    public ContactsAnglersProvider(Context context) {
        super(context);
        mContacts = new ArrayList<>();
        mZenreTiaContacts = new ArrayList<>();
        load();
    }

    /**
     * The ZenreTia matches come first, then the plain contacts. Past both lists, null is
     * returned. For example, with 2 matches and 5 contacts, position 3 returns contact 1.
     */
    @Override
    public Object getItem(int position) {
        Object item = null;
        if(position < mZenreTiaContacts.size()) {
            item = mZenreTiaContacts.get(position);
        } else {
            position = position - mZenreTiaContacts.size();
            if(position < mContacts.size())
                item = mContacts.get(position);
        }
        return item;
    }

    @Override
    public int numberOfItems() {
        return mContacts.size() + mZenreTiaContacts.size();
    }

    public int numberOfZenreTiaContacts() {
        return mZenreTiaContacts.size();
    }

    public ExistingContactFriendListModel getZenreTiaContact(int position) {
        return mZenreTiaContacts.get(position);
    }

    public int numberOfContacts() {
        return mContacts.size();
    }

    public ContactListModel getContact(int position) {
        return mContacts.get(position);
    }

    /**
     * The phone query is sorted by display name without regard to case, so mContacts follows the
     * order in which email rows come back, not necessarily the name order.
     */
    @Override
    public void load() {
        super.load();
        final ContentResolver resolver = context.getContentResolver();
        // Query Phone numbers & store them in HashMap
        final Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONE_PROJECTION, null, null,
                getDisplayNameColumn() + " COLLATE NOCASE ASC");

        // Keyed by contact id. A contact with several phone rows is put once per row, so the model
        // kept is the one from its last row.
        HashMap<Long, ContactListModel> contactListModels = new HashMap<>();

        // Builds an SQL IN list from the contact ids. For ids 4 and 9 it becomes "(4,9)", and with
        // no phone rows it is "()". A contact with several numbers adds its id more than once,
        // which IN tolerates.
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        while(c.moveToNext()) {
            long id = c.getLong(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String diplayName = c.getString(c.getColumnIndex(getDisplayNameColumn()));
            String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactListModel model = new ContactListModel(id, diplayName, phoneNumber, null);
            contactListModels.put(id, model);

            sb.append(id);
            sb.append(",");
        }
        // Replace the trailing comma with the closing bracket of the id list
        if(c.getCount() > 0)
            sb.setCharAt(sb.length() - 1,')');
        else sb.append(")");
        String ids = sb.toString();

        // Email rows are limited to contacts that have a phone row. The ids are longs produced
        // here, so they are inlined without selection arguments.
        final Cursor emailCursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                EMAIL_PROJECTION,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " IN " + ids,
                null, null);

        Log.d(TAG, "emails: " + emailCursor.getCount());

        // Keyed by the exact email string. When two contacts share an email, both stay in
        // mContacts, but the map keeps only the later one.
        Map<String, ContactListModel> emailsMap = new HashMap<>();

        while (emailCursor.moveToNext()) {
            long id = emailCursor.getLong(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
            String email = emailCursor.getString(emailCursor.getColumnIndex(getEmailColumn()));
            ContactListModel model = contactListModels.get(id);
            // setEmail makes getEmail non-null, so only the first qualifying email of a contact is
            // kept. Empty emails and emails containing "@facebook.com" are skipped, and a contact
            // with no usable email never reaches mContacts.
            if(model.getEmail() == null &&
                    !TextUtils.isEmpty(email) && !email.contains("@facebook.com")) {
                model.setEmail(email);
                mContacts.add(model);
                emailsMap.put(email, model);
            }
        }

        c.close();
        emailCursor.close();

        // Only emails that reached emailsMap are sent to the server.
        getContactAnglers(emailsMap);
    }

    private void getContactAnglers(final Map<String, ContactListModel> emailsMap) {
        String[] emails = emailsMap.keySet().toArray(new String[0]);

        Log.d(TAG, "Emails: " + Arrays.toString(emails));

        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] argvs = {
                connector.getUsername(),
                connector.getPassword(),
                emails
        };
        connector.execAsyncMethod("dolphin.getAnglersByEmail", argvs, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getAnglersByEmail result: " + result.toString());
                Object[] anglers = (Object[]) result;
                for(Object object : anglers) {
                    Map<String,Object> angler = (Map<String,Object>)object;
                    Log.d(TAG, "angler : " + angler.toString());
                    ExistingContactFriendListModel model = ExistingContactFriendListModel.parse(angler);
                    ContactListModel contactListModel = emailsMap.get(model.getEmail());
                    if(contactListModel == null) {
                        // The scan does not stop at the first hit, so when several keys match
                        // ignoring case, the last one iterated wins.
                        for(Map.Entry<String, ContactListModel> entry : emailsMap.entrySet()) {
                            if(entry.getKey().equalsIgnoreCase(model.getEmail()))
                                contactListModel = entry.getValue();
                        }
                    }
                    if(contactListModel != null)
                        model.setLocalName(contactListModel.getDiplayName());
                    mZenreTiaContacts.add(model);
                }
                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                // On failure mZenreTiaContacts stays empty, while mContacts is already filled from
                // load.
                finishedLoading();
            }
        },context, false);
    }
}
