/*
 * Checkable list row that inflates a layout holding an image, a checkbox and a title. Callers can
 * set its checked state without triggering their own change listener.
 */
package com.zenretia.app.filter.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class FilterableListItemView extends RelativeLayout {
  private ImageView m_image;
  private CheckBox m_filtered;
  private TextView m_title;

  private CompoundButton.OnCheckedChangeListener m_listener;

  public FilterableListItemView(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.zenretia_filter_list_item_view, this, true);
    // Eight density-independent pixels on each side, truncated to whole pixels: at density 2.0
    // this gives 16 px.
    final int pad = (int) (8.0f * getResources().getDisplayMetrics().density);
    setPadding(pad, pad, pad, pad);

    m_filtered = (CheckBox) findViewById(R.id.checkbox);
    m_image = (ImageView) findViewById(R.id.image);
    m_title = (TextView) findViewById(R.id.title);
  }

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    // Stored so that setFiltered can reattach it after a silent state change.
    m_listener = listener;
    m_filtered.setOnCheckedChangeListener(m_listener);
  }

  public void setFiltered(boolean filtered) {
    // Programmatic checking would otherwise reach the listener as if the user had tapped. The
    // stored listener is restored right after.
    m_filtered.setOnCheckedChangeListener(null);
    m_filtered.setChecked(filtered);
    m_filtered.setOnCheckedChangeListener(m_listener);
  }

  public void setDrawable(Drawable d) {
    m_image.setImageDrawable(d);
  }

  public void setTitle(String title) {
    m_title.setText(title);
  }


}
