/*
 * Adapter for the section strip: one row per header item, showing its title and a color swatch.
 * Taps report the row's SpeechItem to OnSectionInteractionListener, which HomeFragment uses to
 * scroll the flat list to that header.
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
 * specified {@link OnSectionInteractionListener}.
 */
public class SpeechItemSectionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, so additions show up after notifyDataSetChanged.
     */
    public final List<SpeechItem> speechSectionItems;
    private final OnSectionInteractionListener mListener;


    public SpeechItemSectionRecyclerAdapter(List<SpeechItem> items, OnSectionInteractionListener listener) {
        speechSectionItems = items;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses a single layout for every row, so viewType is ignored.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_speech_section, parent, false);
        return new SectionViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException if the item's color string cannot be
        // parsed.
        SpeechItem speechItem = speechSectionItems.get(position);
        ((SectionViewHolder) holder).mItem = speechItem;
        ((SectionViewHolder) holder).mTitleView.setText(speechItem.title);
        ((SectionViewHolder) holder).mColorView.setBackgroundColor(Color.parseColor(speechItem.getColor()));
        ((SectionViewHolder) holder).mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            // Notify the active callbacks interface (the activity, if the
                            // fragment is attached to one) that an item has been selected.
                            mListener.onSectionItemClicked(((SectionViewHolder) holder).mItem);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return speechSectionItems.size();
    }

    /**
     * Receives the header SpeechItem for a tapped section row.
     */
    public interface OnSectionInteractionListener {
        void onSectionItemClicked(SpeechItem item);
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mTitleView;
        final TextView mColorView;
        SpeechItem mItem;

        /**
         * Looks up the title and swatch views once per holder.
         */
        SectionViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.section_id);
            mColorView = view.findViewById(R.id.color_id);
        }
    }
}
