package com.zalvifen.eespeechbasic.homeFragments;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the header of the top row's section over the top of the list. The next header pushes it
 * up as that one reaches it.
 */
public class RecyclerHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface mListener;

    public RecyclerHeaderDecoration(RecyclerView recyclerView, StickyHeaderInterface listener) {
        mListener = listener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = mListener.getHeaderPositionForItem(topChildPosition);
        View header = LayoutInflater.from(parent.getContext())
                .inflate(mListener.getHeaderLayout(headerPosition), parent, false);
        mListener.bindHeaderData(header, headerPosition);
        fixLayoutSize(parent, header);

        // The first row below the header's bottom edge; if it is a header, it pushes this one up.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > header.getHeight() && child.getTop() <= header.getHeight()) {
                int position = parent.getChildAdapterPosition(child);
                if (position != topChildPosition && position != RecyclerView.NO_POSITION
                        && mListener.isHeader(position)) {
                    offset = child.getTop() - header.getHeight();
                }
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    /** Measures and lays out the header at the list's width. */
    private void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Implemented by the list's owner: which row heads each row's section, and how to draw it.
     */
    public interface StickyHeaderInterface {
        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int position);
    }
}
