/*
 * Starts friend invitations by Facebook, by phone contacts, or by email. The public entry points
 * choose a channel from two flags, a saved contacts preference and whether the account is a
 * Facebook user. They go straight to the single enabled channel, or show a choice dialog when both
 * or neither are enabled. The Facebook path connects the account first if needed, then opens the
 * invite screen. Email invites either open a share chooser with a prepared message or, through
 * inviteFriendByMail, ask the server to invite one given address.
 */
package com.zenretia.app.anglers.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.Toast;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.base.helpers.FacebookHelper;
import com.zenretia.app.base.interfaces.OnConnectUserToFacebookListener;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;

public class InviteHelper {

	public interface InviteCallback {
		void onInviteSuccess();
		void onInviteFail();
	}

	/**
	 * Mode codes for the choice dialog: DEFAULT offers Facebook and contacts, INCLUDE_EMAIL adds a
	 * third email item.
	 */
	private static final int DEFAULT = 1;
	private static final int INCLUDE_EMAIL = 2;

	public static void inviteFriends(Activity activity) {
		inviteFriends(activity, DEFAULT);
	}

	public static void inviteFriendsWithEmailOption(Activity activity) {
		inviteFriends(activity, INCLUDE_EMAIL);
	}

	private static void inviteFriends(final Activity activity, final int type) {
		boolean shouldShowChoiceDialog = false;
		final boolean contacts_enabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefs_contacts_opened_from_signup", false);
		final boolean facebook_enabled  = ZenreTiaApplication.getApp().tryGetConnector().isFacebookUser();

		// Example: contacts true and Facebook false opens contacts directly; both false or both
		// true shows the dialog. The email option is therefore offered only through the dialog,
		// since the direct paths ignore type.
		if (contacts_enabled == facebook_enabled)
			shouldShowChoiceDialog = true;

		if (shouldShowChoiceDialog)
			showChoiceDialog(activity, type);
		else if (facebook_enabled)
			inviteFriendsFromFacebook(activity);
		else if (contacts_enabled)
			inviteContacts(activity);
	}

	private static void showChoiceDialog(final Activity activity, int type) {
		List<String> itemList = new ArrayList<String>();
		itemList.add(activity.getString(R.string.zenretia_facebook));
		itemList.add(activity.getString(R.string.zenretia_contacts));
		// Item order must match the switch below: 0 Facebook, 1 contacts, 2 email, and index 2
		// exists only in INCLUDE_EMAIL mode.
		if (type == INCLUDE_EMAIL) {
			itemList.add(activity.getString(R.string.zenretia_email));
		}
		String[] items = itemList.toArray(new String[itemList.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0: inviteFriendsFromFacebook(activity); break;
					case 1: inviteContacts(activity); break;
					case 2: inviteFriendsByMail(activity); break;
				}
			}
		});
		// Cancelling the dialog starts no invite.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){	
			@Override
			public void onCancel(DialogInterface dialog) { }			
		});
		builder.setTitle(R.string.zenretia_invite_from);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private static void inviteFriendsFromFacebook(final Activity activity) {
		// Non-Facebook users are connected first; the invite screen opens only if that succeeds,
		// and a failed connect does nothing.
		if (ZenreTiaApplication.getApp().tryGetConnector().isFacebookUser()) {
			Intent intent = InviteFriendsActivity.inviteFriendsIntent(activity, "method_facebook", "app");
			activity.startActivity(intent);
		} else {
			FacebookHelper.connectUserWithFacebook(activity, new OnConnectUserToFacebookListener() {
				@Override
				public void success() {
					Intent intent = InviteFriendsActivity.inviteFriendsIntent(activity, "method_facebook", "app");
					activity.startActivity(intent);
				}

				@Override
				public void failed() {

				}
			});
		}
	}

	private static void inviteContacts(final Activity activity) {
		Intent intent = InviteFriendsActivity.inviteFriendsIntent(activity, "method_contacts", "app");
		activity.startActivity(intent);
	}

	private static void inviteFriendsByMail(final Context context) {
		String username = ZenreTiaApplication.getApp().tryGetConnector().getUsername();
		String subject = context.getString(R.string.zenretia_mail_invite_subject);
		// The username is filled into the message resource, and the result is HTML that
		// Html.fromHtml turns into styled body text.
		String message = context.getString(R.string.zenretia_mail_invite_message, username);

		Intent sendMessageByMailIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type makes the chooser offer apps that handle email messages.
		sendMessageByMailIntent.setType("message/rfc822");
		sendMessageByMailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendMessageByMailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));

		// If no activity can take the intent, the exception is caught and a short toast is shown
		// instead of crashing.
		try {
			String chooserTitle = context.getString(R.string.zenretia_mail_invite_app_chooser_title);
			context.startActivity(Intent.createChooser(sendMessageByMailIntent, chooserTitle));
		} catch (ActivityNotFoundException e) {
			String noInstalledAppMessage = context.getString(R.string.zenretia_mail_invite_no_app);
			Toast.makeText(context, noInstalledAppMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Params are ordered username, password, then a map with a single "email" entry; the server's
	 * result is ignored, and either callback is called without details.
	 */
	public static void inviteFriendByMail(final Context context, String email, final InviteCallback callback){
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		Map<String, String> emailParam = new HashMap<String, String>();
		emailParam.put("email", email);
		final Object[] params = {
				connector.getUsername(),
				connector.getPassword(),
				emailParam
		};
		
		connector.execAsyncMethod("dolphin.inviteFriend", params, new Connector.Callback() {
			@Override
			public void callFinished(Object result) {
				callback.onInviteSuccess();
			}

			@Override
			public void callFailed(Exception exception) {
				callback.onInviteFail();
			}
		}, context, true);
	}
}
