package com.evneza.activity.chatquiz;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header row of the section on screen (for the chat quiz: the last question asked) pinned
 * to the top of the RecyclerView. When the next header scrolls up to it, the pinned one is pushed
 * out above.
 */
public class StickHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface mListener;
    private View currentHeader;
    private int currentHeaderLayout;

    public StickHeaderItemDecoration(@NonNull StickyHeaderInterface listener) {
        mListener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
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
        // getHeaderPositionForItem falls back to 0 when no header is above; nothing is pinned then.
        if (!mListener.isHeader(headerPosition)) {
            return;
        }

        View header = getHeaderViewForItem(headerPosition, parent);
        fixLayoutSize(parent, header);

        int contactPoint = header.getBottom();
        View childInContact = getChildInContact(parent, contactPoint);
        if (childInContact != null) {
            int contactPosition = parent.getChildAdapterPosition(childInContact);
            if (contactPosition != RecyclerView.NO_POSITION && contactPosition != headerPosition
                    && mListener.isHeader(contactPosition)) {
                moveHeader(c, header, childInContact);
                return;
            }
        }
        drawHeader(c, header);
    }

    private View getHeaderViewForItem(int headerPosition, RecyclerView parent) {
        int layoutResId = mListener.getHeaderLayout(headerPosition);
        if (currentHeader == null || currentHeaderLayout != layoutResId) {
            currentHeader = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            currentHeaderLayout = layoutResId;
        }
        mListener.bindHeaderData(currentHeader, headerPosition);
        return currentHeader;
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    private View getChildInContact(RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    /**
     * The header is never added to the RecyclerView, so it is measured and laid out here against
     * the RecyclerView's width (less its padding) with an unbounded height.
     */
    private void fixLayoutSize(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public interface StickyHeaderInterface {

        /**
         * @return the adapter position of the header row that the item at itemPosition falls under
         */
        int getHeaderPositionForItem(int itemPosition);

        /**
         * @return the layout resource used to draw the header at headerPosition
         */
        int getHeaderLayout(int headerPosition);

        /**
         * Fills the pinned header view with the data of the header row at headerPosition.
         */
        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }
}
