package com.zenretia.app.anglers.providers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.anglers.models.ExistingFriendListModel;
import com.zenretia.app.anglers.models.FacebookFriendListModel;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.models.Connector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists Facebook friends in two parts: those already on ZenreTia, then the rest. getItem indexes
 * them as one sequence.
 */
public class FacebookAnglersProvider extends ZenreTiaProvider {
    private static final String TAG = FacebookAnglersProvider.class.getName();

    private List<ExistingFriendListModel> mZenreTiaUsers;
    private List<FacebookFriendListModel> mFacebookFriends;

    public FacebookAnglersProvider(Context context) {
        super(context);

        mZenreTiaUsers = new ArrayList<>();
        mFacebookFriends = new ArrayList<>();

        load();
    }

    /**
     * Positions past mZenreTiaUsers index mFacebookFriends, and beyond both, null is returned.
     * For example, with 3 users and 4 friends, position 5 is friend 2.
     */
    @Override
    public Object getItem(int position) {
        Object item = null;
        if(position < mZenreTiaUsers.size())
            item = mZenreTiaUsers.get(position);
        else {
            position = position - mZenreTiaUsers.size();
            if(position < mFacebookFriends.size())
                item = mFacebookFriends.get(position);
        }
        return item;
    }

    @Override
    public int numberOfItems() {
        return mZenreTiaUsers.size() + mFacebookFriends.size();
    }

    public int numberOfZenreTiaUsers() {
        return mZenreTiaUsers.size();
    }

    public ExistingFriendListModel getZenreTiaUser(int position) {
        return mZenreTiaUsers.get(position);
    }

    public int numberOfFacebookFriends() {
        return mFacebookFriends.size();
    }

    public FacebookFriendListModel getFacebookFriend(int position) {
        return mFacebookFriends.get(position);
    }

    @Override
    public void load() {
        super.load();

        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();

        Object[] argvs = {
                connector.getUsername(),
                connector.getPassword(),
        };
        connector.execAsyncMethod("dolphin.getFacebookFriends", argvs, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getFacebookFriends result: " + result.toString());
                // The result maps onZenreTia to existing anglers and facebook to the other
                // friends. Both keys must be present, because each array is iterated directly.
                Map<String,Object[]> map = (Map<String,Object[]>)result;
                for(Object object : map.get("onZenreTia")) {
                    Map<String,Object> angler = (Map<String,Object>)object;
                    ExistingFriendListModel model = ExistingFriendListModel.parse(angler);
                    mZenreTiaUsers.add(model);
                }
                for(Object object : map.get("facebook")) {
                    Map<String,Object> angler = (Map<String,Object>)object;
                    // Null entries are skipped here; onZenreTia entries are not checked.
                    if(angler != null) {
                        FacebookFriendListModel model = FacebookFriendListModel.parse(angler);
                        mFacebookFriends.add(model);
                    }
                }
                finishedLoading();
            }

            @Override
            public void callFailed(Exception ex) {
                finishedLoading();
            }
        },context, false);
    }
}
