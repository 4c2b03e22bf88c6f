/*
 * Shows another user's profile, fetched by user name, and lets the viewer follow or unfollow that
 * user. newInstance stores the id and name as "userId" and "userName" arguments. loadUserData
 * sends the current login, the target name and the language to dolphin.getUserInfo. Its callback
 * parses the reply into mUserModel, hands it to the base fragment through setUser and wires the
 * header's follow button. That button reads and flips mUserModel's following flag, so it is only
 * set up after a non-empty map reply.
 */
package com.zenretia.app.profiles.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.anglers.helpers.AnglersHelper;
import com.zenretia.app.anglers.interfaces.AnglerActionCallback;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.activities.StartActivity;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.profiles.adapters.UserStatsAdapter;
import com.zenretia.app.profiles.models.OtherUserProfileModel;

import java.util.Arrays;
import java.util.Map;

import org.holoeverywhere.app.AlertDialog;

public class UserProfileFragment extends ProfileFragment {

	private static final String TAG = UserProfileFragment.class.getName();
	
	/**
	 * Last parsed profile of the shown user; null until dolphin.getUserInfo returns a non-empty
	 * map, then updated in place when a follow or unfollow succeeds.
	 */
	private OtherUserProfileModel mUserModel;
	
	/**
	 * Puts the user id and name in the argument bundle rather than in fields, so the framework
	 * hands them back when it re-creates the fragment.
	 */
	public static ProfileFragment newInstance(int userId, String userName) {
        UserProfileFragment fragment = new UserProfileFragment();

        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putString("userName", userName);
        fragment.setArguments(args);

        return fragment;
    }
	
	@Override
	protected UserStatsAdapter createUserStatsAdapter(int catches, int trips, int species, int baits) {
		// Passes the four counts unchanged to the adapter factory together with the host activity.
		return UserStatsAdapter.createUserStatsAdapter(getActivity(), catches, trips, species, baits);
	}
	
	@Override
	protected void loadUserData() {

		ZenreTiaApplication app = ZenreTiaApplication.getApp();
		Connector connector = app.tryGetConnector();
		
		// Get profile data
		
		Object[] params = new Object[4];
		// The parameters are positional: login name, password, name of the profile to look up,
		// then UI language.
		params[0] = connector.getUsername();
		params[1] = connector.getPassword();
		params[2] = getUserName();
		params[3] = StartActivity.getLang();
		
		// The password is left out of the log
		Log.d(TAG, "Params: " + Arrays.toString(new Object[] { params[0], params[2], params[3] }));
		
		// The callback can run after the user has left this screen, which is why it checks isAdded
		// before touching any view.
		connector.execAsyncMethod("dolphin.getUserInfo", params, new Connector.Callback() {
			
			@Override
			public void callFinished(Object result) {
				
				Log.d(TAG, "dolphin.getUserInfo result: " + result.toString());
				
				// Fragment might be detached
				if (!isAdded()) {
					return;
				}
				
				// Any reply other than a map, such as a string or number, is shown as a
				// private-profile error, and closing the dialog pops the back stack to leave the
				// screen.
				if(!(result instanceof Map)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setTitle(R.string.zenretia_error);
					dialog.setMessage(R.string.zenretia_profile_private);
					dialog.setNegativeButton(R.string.zenretia_close, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getFragmentManager().popBackStack();
						}
					});
					dialog.create().show();
					return;
				}
				
				@SuppressWarnings("unchecked")
				Map<String, Object> profileData = (Map<String, Object>)result;
				
				// An empty map leaves the screen unfilled, and no follow handler is attached.
				if (profileData.size() == 0) {
					return;
				}
				
				mUserModel = OtherUserProfileModel.parse(profileData);
				
				setUser(mUserModel);
				// The header's follow state is seeded from the parsed flag, and premium time left
				// is hidden on this screen.
				getHeader().setIsFollowingUser(mUserModel.isFollowing());
				getHeader().setPremiumTimeLeftVisible(false);
				getHeader().setOnFollowingUserClicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The loading state is shown before the request and cleared on both
						// success and failure while the fragment is not detached; the cached flag
						// decides whether to unfollow or follow.
						getHeader().setIsFollowingUserLoading(true);
						if (mUserModel.isFollowing()) {
							AnglersHelper.unfollow(getUserId(), new AnglerActionCallback() {
								
								@Override
								public void success() {
									if(!isDetached()) {
										// The cached flag is flipped only after the server
										// confirms, so the next tap takes the opposite action.
										mUserModel.setFollowing(false);
										getHeader().setIsFollowingUser(false);
										getHeader().setIsFollowingUserLoading(false);
									}
								}
								
								@Override
								public void failed(Exception e) {
									if(!isDetached()) {
										getHeader().setIsFollowingUserLoading(false);
									}
								}
							});
						} else {
							// follow takes an extra "Profile" label argument that unfollow does
							// not.
							AnglersHelper.follow(getUserId(), new AnglerActionCallback() {
								
								@Override
								public void success() {
									if(!isDetached()) {
										mUserModel.setFollowing(true);
										getHeader().setIsFollowingUser(true);
										getHeader().setIsFollowingUserLoading(false);
									}
								}
								
								@Override
								public void failed(Exception e) {
									if(!isDetached()) {
										getHeader().setIsFollowingUserLoading(false);
									}
								}
							}, "Profile");
						}
					}
				});
			}
			
			@Override
			public void callFailed(Exception exception) {

			}
			
		}, getActivity());
	}
	
	/**
	 * Left empty, so this screen loads no fishing-water counter.
	 */
	@Override
	public void loadFishingWaterCounter() {

	}

}
