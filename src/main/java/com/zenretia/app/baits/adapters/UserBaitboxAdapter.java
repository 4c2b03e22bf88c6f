/*
 * Shows the baitbox of the user with the given id; the constructor only picks UserBaitboxProvider,
 * and AbstractBaitboxAdapter does the rest.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;

import com.zenretia.app.baits.providers.UserBaitboxProvider;

public class UserBaitboxAdapter extends AbstractBaitboxAdapter<UserBaitboxProvider>{

	public UserBaitboxAdapter(Context context, int userId) {
		super(context, new UserBaitboxProvider(context, userId));
	}

}
