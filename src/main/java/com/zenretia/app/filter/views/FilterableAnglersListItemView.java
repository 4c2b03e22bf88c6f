/*
 * Checkable angler row that inflates a layout holding an avatar, a checkbox and a nickname.
 * Callers can set its checked state without triggering their own change listener.
 */
package com.zenretia.app.filter.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.AvatarImageView;

public class FilterableAnglersListItemView extends RelativeLayout {
  private AvatarImageView m_avatar;
  private CheckBox m_filtered;
  private TextView m_nickname;

  private CompoundButton.OnCheckedChangeListener m_listener;

  public FilterableAnglersListItemView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.zenretia_filter_angler_list_item_view, this, true);
    // Eight density-independent pixels on each side, truncated to whole pixels: at density 1.5
    // this gives 12 px.
    final int pad = (int) (8.0f * getResources().getDisplayMetrics().density);
    setPadding(pad, pad, pad, pad);

    m_filtered = (CheckBox) findViewById(R.id.checkbox);
    m_avatar = (AvatarImageView) findViewById(R.id.image);
    m_nickname = (TextView) findViewById(R.id.title);
  }

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    // Stored so that setFiltered can reattach it after a silent state change.
    m_listener = listener;
    m_filtered.setOnCheckedChangeListener(m_listener);
  }

  public void setFiltered(boolean filtered) {
    // setChecked fires the CheckBox listener, so the listener is detached first. Rebinding a row
    // then never looks like a user tap.
    m_filtered.setOnCheckedChangeListener(null);
    m_filtered.setChecked(filtered);
    m_filtered.setOnCheckedChangeListener(m_listener);
  }

  public void setUser(int id, String pictureUrl) {
    m_avatar.setUser(id, pictureUrl);
  }

  public void setNickname(String nickname) {
    m_nickname.setText(nickname);
  }


}
