// Stand-in for com.animationlist.ArrayAdapter of a list-animation library no registry serves: a
// support RecyclerView adapter (com.android.support:recyclerview-v7 28.0.0) over a list.
package com.animationlist;

import com.animationlist.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Adapter over the very list it is given (not a copy): its edits are the caller's list's edits,
 * and each edit tells the RecyclerView what changed.
 */
public abstract class ArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Whether rows of this adapter may be swiped away (read by the swipe-to-dismiss listener).
     */
    public boolean isSwipe = false;

    private final List<T> mItems;

    public ArrayAdapter(List<T> items) {
        mItems = items;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public int getCount() {
        return mItems.size();
    }

    public List<T> getItems() {
        return mItems;
    }

    public void add(int position, T item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes the item; the RecyclerView animates the row away.
     */
    public void remove(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes the item and rebinds the list at once, without a remove animation.
     */
    public void removeNoAnima(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Exchanges the items at the two positions.
     */
    public void swapItems(int positionOne, int positionTwo) {
        Collections.swap(mItems, positionOne, positionTwo);
        notifyItemChanged(positionOne);
        notifyItemChanged(positionTwo);
    }
}
