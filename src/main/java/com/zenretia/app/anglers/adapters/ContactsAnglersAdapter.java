/*
 * Lists the contacts from ContactsAnglersProvider under a single invite header, each row with a
 * button that sends an e-mail invitation. Contact i is shown at position i+1, and the header
 * appears only when at least one contact exists. Ids of successfully invited contacts accumulate
 * in mInvites. getView reads that list to label each button and to withhold its listener, and the
 * invite callbacks add to it and rebind the rows.
 */
package com.zenretia.app.anglers.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.R;
import com.zenretia.app.anglers.helpers.InviteHelper;
import com.zenretia.app.anglers.models.ContactListModel;
import com.zenretia.app.anglers.providers.ContactsAnglersProvider;
import com.zenretia.app.anglers.views.ContactListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.GroupedTableHeaderView;

import java.util.ArrayList;
import java.util.List;

public class ContactsAnglersAdapter extends ZenreTiaProviderAdapter<ContactsAnglersProvider>
{
    private static final String TAG = ContactsAnglersAdapter.class.getSimpleName();

    /**
     * Holds the contact ids whose invitation succeeded. getInvites hands out this same live list.
     */
    private List<Long> mInvites = new ArrayList<>();
    /**
     * A single header instance, returned for position 0 instead of a recycled view.
     */
    private GroupedTableHeaderView titleView;

    public ContactsAnglersAdapter(Context context, ContactsAnglersProvider provider)
    {
        super(context, provider);

        titleView = new GroupedTableHeaderView(context);
        titleView.setText(R.string.zenretia_invite);
    }

    @Override
    public int getCount()
    {
        int count = getProvider().numberOfContacts();
        if (count == 0)
        {
            return 0;
        }
        else
        {
            // Adds one row for the header. With no contacts the header is left out too, so the
            // list shows nothing.
            return 1 + count;
        }
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The header gets its own view type, so any convertView passed for a contact row is a
        // ContactListViewItem and the cast in getView holds.
        if (position == 0)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public boolean isEnabled(int position)
    {
        // No row is selectable; the only interaction is the invite button inside each contact row.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    public List<Long> getInvites()
    {
        return mInvites;
    }

    @Override
    public ContactListModel getItem(int position)
    {
        // The header has no model, so position 0 yields null and callers must handle that.
        if (position == 0)
        {
            return null;
        }
        else
        {
            return getProvider().getContact(position - 1);
        }
    }

    @Override
    public long getItemId(int position)
    {
        if (position == 0)
        {
            return 0;
        }
        else
        {
            // Contact rows use the contact's own id, and the header uses 0.
            return getProvider().getContact(position - 1).getId();
        }
    }

    @Override
    public void loadedData()
    {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        if (position == 0)
        {
            view = titleView;
        }
        else
        {
            final ContactListModel contact = getProvider().getContact(position - 1);

            ContactListViewItem v = null;
            if (convertView == null)
            {
                v = new ContactListViewItem(parent.getContext());
                view = v;
            }
            else
            {
                v = (ContactListViewItem) convertView;
                view = v;
            }

            v.setNickname(contact.getDiplayName());
            v.setEmail(contact.getEmail());

            // The first contact row, directly under the header, gets the top-cell style.
            if (position == 1)
            {
                v.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
            }
            else
            {
                v.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
            }

            // The label is chosen from mInvites on every bind, because a recycled view may still
            // show another contact's label.
            if (mInvites.contains(contact.getId()))
            {
                v.setInviteText(R.string.zenretia_done);
            }
            else
            {
                v.setInviteText(R.string.zenretia_invite);
            }

            v.setInviteClickListener(mInvites.contains(contact.getId()) ? null : new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // On success the id is recorded and the rows are rebound, so the button reads
                    // "done" and its listener is cleared so the invite cannot be resent. On failure
                    // the rows are rebound, which resets the label, and an error is shown.
                    InviteHelper.inviteFriendByMail(m_context, contact.getEmail(), new InviteHelper.InviteCallback()
                    {
                        @Override
                        public void onInviteSuccess()
                        {
                            mInvites.add(Long.valueOf(contact.getId()));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onInviteFail()
                        {
                            notifyDataSetChanged();
                            ErrorsHelper.showError(m_context, m_context.getString(R.string.zenretia_could_not_send_invitation));
                        }
                    });
                }
            });
        }
        return view;
    }
}
