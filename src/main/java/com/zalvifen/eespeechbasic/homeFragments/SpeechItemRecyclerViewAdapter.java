/*
 * Adapter for the flat list that draws header rows and sub-item rows from one shared list.
 * getItemViewType reads each item's isHeader flag, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it in. Only item rows take taps, which report the tapped
 * SpeechItem to the listener.
 */
package com.zalvifen.eespeechbasic.homeFragments;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvifen.eespeechbasic.R;
import com.zalvifen.eespeechbasic.models.SpeechItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SpeechItem} and makes a call to the
 * specified {@link HomeFragment.OnListFragmentInteractionListener}.
 */
public class SpeechItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list directly, not a copy, so items the caller adds appear after a notify
     * call.
     */
    public final List<SpeechItem> speechItems;
    /**
     * May be null; taps check for that before calling it.
     */
    private final HomeFragment.OnListFragmentInteractionListener mListener;

    /**
     * These values are returned by getItemViewType and checked in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    SpeechItemRecyclerViewAdapter(List<SpeechItem> items, HomeFragment.OnListFragmentInteractionListener listener) {
        speechItems = items;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Choose between Header type or Item type
        if (viewType == TYPE_HEADER) {

            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_speechitem_header, parent, false);
            holder =  new HeaderViewHolder(layoutView);
        } else if (viewType == TYPE_ITEM){

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_speechitem, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            // Throw an exception if neither works
            throw new RuntimeException("No match for " + viewType + ".");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header rows show a title on the item's color and take no click listener.
        if (holder instanceof HeaderViewHolder) {
            SpeechItem speechItem = speechItems.get(position);
            ((HeaderViewHolder) holder).mTitleView.setText(speechItem.title);
            ((HeaderViewHolder) holder).mView.setBackgroundColor(Color.parseColor(speechItem.getColor()));
        }
        // A new listener is set on every bind, and it reads mItem when clicked, so a recycled
        // holder reports the item it currently shows.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).mItem = speechItems.get(position);
            ((ItemViewHolder) holder).mTitleView.setText(speechItems.get(position).title);

            ((ItemViewHolder) holder).mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        mListener.onSpeechItemClicked(((ItemViewHolder) holder).mItem);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return speechItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        SpeechItem item = speechItems.get(position);
        // The type depends only on the flag that HomeFragment sets for top-level items.
        return item.isHeader ? TYPE_HEADER : TYPE_ITEM;
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        final TextView mTitleView;
        /**
         * Looks up the title view once per holder so binding does not search the view tree again.
         */
        HeaderViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.header_id);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mTitleView;
        SpeechItem mItem;

        ItemViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.title_id);
        }
    }
}
