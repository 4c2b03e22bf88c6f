/*
 * Stand-in for CommonsWare's CWAC MergeAdapter com.commonsware.cwac.merge.MergeAdapter (not
 * served): one ListAdapter over the adapters and views added to it, in the order they were added.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Each added adapter gives its rows; each added view is one row that can't be clicked (not
 * enabled), whose item is the view itself. Row positions, view types and enabled states are those
 * of the pieces, shifted by the rows and view types before them. A change in an added adapter, and
 * every addition, is reported to this adapter's observers.
 */
public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> mPieces = new ArrayList<ListAdapter>();

    private final DataSetObserver mPieceObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
    }

    public void addAdapter(ListAdapter adapter) {
        mPieces.add(adapter);
        adapter.registerDataSetObserver(mPieceObserver);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        mPieces.add(new ViewPiece(view));
        notifyDataSetChanged();
    }

    /**
     * The piece holding the row: the added adapter, or for an added view a one-row adapter of
     * that view; null for a position outside the rows.
     */
    public ListAdapter getAdapter(int position) {
        for (ListAdapter piece : mPieces) {
            int count = piece.getCount();
            if (position >= 0 && position < count) {
                return piece;
            }
            position -= count;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (ListAdapter piece : mPieces) {
            total += piece.getCount();
        }
        return total;
    }

    /**
     * Null for a position outside the rows.
     */
    @Override
    public Object getItem(int position) {
        for (ListAdapter piece : mPieces) {
            int count = piece.getCount();
            if (position >= 0 && position < count) {
                return piece.getItem(position);
            }
            position -= count;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter piece : mPieces) {
            int count = piece.getCount();
            if (position >= 0 && position < count) {
                return piece.getItemId(position);
            }
            position -= count;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter piece : mPieces) {
            total += piece.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (ListAdapter piece : mPieces) {
            int count = piece.getCount();
            if (position >= 0 && position < count) {
                int type = piece.getItemViewType(position);
                return type == IGNORE_ITEM_VIEW_TYPE ? IGNORE_ITEM_VIEW_TYPE : typeOffset + type;
            }
            position -= count;
            typeOffset += piece.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (ListAdapter piece : mPieces) {
            if (!piece.areAllItemsEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter piece : mPieces) {
            int count = piece.getCount();
            if (position >= 0 && position < count) {
                return piece.isEnabled(position);
            }
            position -= count;
        }
        return false;
    }

    /**
     * @throws IndexOutOfBoundsException for a position outside the rows
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int requested = position;
        for (ListAdapter piece : mPieces) {
            int count = piece.getCount();
            if (position >= 0 && position < count) {
                return piece.getView(position, convertView, parent);
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("no row " + requested + " of " + getCount());
    }

    /**
     * An added view as a one-row adapter. The view is never recycled for another row.
     */
    private static class ViewPiece extends BaseAdapter {

        private final View mView;

        ViewPiece(View view) {
            mView = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return mView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mView;
        }
    }
}
