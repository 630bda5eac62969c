/*
 * Turns sections into one flat ListView position range, where each section takes one header row
 * and then its item rows. Subclasses give per-section counts, items and views. getCount adds up
 * the section sizes. locate maps a flat position back to a section and an index inside it, and
 * getItem, getItemId, getItemViewType and getView use that to pick the header or the item
 * callback. Header rows have no item, and their id is -1.
 */
package com.telrara.livewallpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * ListView adapter in sections: each section is its header row followed by its item rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    /**
     * View type numbers returned by getItemViewType; both must stay below getViewTypeCount's 2 or
     * the ListView recycler rejects them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 is the header row; e.g. sections of sizes 2 and 0 give (2 + 1) + (0 + 1) = 4
            // rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    // {section, position in section}, -1 for the section's header
    private int[] locate(int position) {
        // Subtracts each section's row count until the position falls inside one section; index 0
        // there is the header, so position - 1 gives -1 for it. E.g. sizes 2 and 0, position 3:
        // section 0 takes 3 rows, 0 is left, and section 1 gives {1, -1}.
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (position < size) {
                return new int[]{section, position - 1};
            }
            position -= size;
        }
        // Reached for a position at or past getCount, and for every position when there are no
        // sections.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final Object getItem(int position) {
        int[] at = locate(position);
        // A header row has no item of its own, so null is returned rather than calling the
        // subclass.
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public final long getItemId(int position) {
        int[] at = locate(position);
        // Header rows share the id -1, so ids are unique only among item rows.
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }
}
