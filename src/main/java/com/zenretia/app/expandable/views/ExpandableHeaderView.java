/*
 * Inflates a fixed header layout into this RelativeLayout and exposes setters for a title text, a
 * value text and an expand/collapse indicator image. The constructor must inflate before the
 * findViewById lookups, because those views only exist once the layout is attached. setExpanded
 * keeps the last state in a field so the indicator image is only reassigned on a real transition.
 */
package com.zenretia.app.expandable.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class ExpandableHeaderView extends RelativeLayout
{
    private TextView  m_titleView;
    private TextView  m_valueView;
    private ImageView m_expandedView;
    private boolean   m_isExpanded;

    public ExpandableHeaderView(Context context)
    {
        this(context, null);
    }

    public ExpandableHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true makes the inflated children direct children of this
        // view, so findViewById below can reach them.
        inflater.inflate(R.layout.zenretia_expandable_header_view, this, true);

        setBackgroundResource(R.drawable.zenretia_expandable_header_background);

        // todo read dimension from attribute set
        int minimumHeight = getResources()
                .getDimensionPixelSize(R.dimen.zenretia_expandable_header_height);
        setMinimumHeight(minimumHeight);

        // find all views
        m_titleView = (TextView)findViewById(R.id.zenretia_header_title);
        m_valueView = (TextView)findViewById(R.id.zenretia_header_value);
        m_expandedView = (ImageView)findViewById(R.id.zenretia_header_expanded);
    }

    public void setTitle(String title)
    {
        m_titleView.setText(title);
    }

    public void setValue(String value)
    {
        m_valueView.setText(value);
    }

    public void setExpanded(boolean isExpanded)
    {
        // swap the indicator image only when the state actually changes
        if (isExpanded && !m_isExpanded == true)
        {
            m_expandedView.setImageResource(R.drawable.zenretia_header_open);
        }
        else if (!isExpanded && m_isExpanded == true)
        {
            m_expandedView.setImageResource(R.drawable.zenretia_header_closed);
        }

        m_isExpanded = isExpanded;
    }
}
