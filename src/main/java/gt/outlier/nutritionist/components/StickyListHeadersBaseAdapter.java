/*
 * Subclasses give the item view through the two-argument getView, and the header id and header
 * view for each position. The three-argument getView wraps these in a reused WrapperView. The
 * divider drawable and height are held here and applied to every row, and changing either
 * refreshes the list through notifyDataSetChanged.
 */
package gt.outlier.nutritionist.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Base adapter for StickyListHeadersListView. Each row is a vertical wrapper holding the section
 * header, a divider below it and the item view. The header and divider are shown only on the first
 * row of a section, that is where getHeaderId changes.
 */
public abstract class StickyListHeadersBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    protected final Context mContext;
    private Drawable mDivider;
    private int mDividerHeight;

    public StickyListHeadersBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * The item view without its header; convertView is a view this method returned before.
     */
    protected abstract View getView(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other convertView, null included, gets a fresh wrapper.
        WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : new WrapperView(mContext);

        // For header ids 1, 1, 2 the header shows at positions 0 and 2 only.
        boolean showHeader = position == 0 || getHeaderId(position) != getHeaderId(position - 1);
        if (showHeader) {
            // The previous header view is offered for reuse; rows without a header keep the old
            // one, hidden.
            wrapper.setHeader(getHeaderView(position, wrapper.mHeader));
        }
        // The divider lives inside the header group, so hiding the group hides it too.
        wrapper.mHeaderGroup.setVisibility(showHeader ? View.VISIBLE : View.GONE);

        wrapper.mDivider.setBackground(mDivider);
        wrapper.mDivider.getLayoutParams().height = mDividerHeight;
        // The divider is hidden when there is no drawable or when its height is zero or less.
        wrapper.mDivider.setVisibility(mDivider != null && mDividerHeight > 0 ? View.VISIBLE : View.GONE);

        // The subclass gets the wrapper's current item view to reuse.
        wrapper.setItem(getView(position, wrapper.mItem));
        return wrapper;
    }

    @Override
    public void setDivider(Drawable divider, int dividerHeight) {
        mDivider = divider;
        mDividerHeight = dividerHeight;
        notifyDataSetChanged();
    }

    @Override
    public void setDivider(Drawable divider) {
        // getIntrinsicHeight returns -1 for a drawable with no intrinsic size, which leaves the
        // divider hidden.
        setDivider(divider, divider != null ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void setDividerHeight(int headerDividersHeight) {
        setDivider(mDivider, headerDividersHeight);
    }

    static class WrapperView extends LinearLayout {
        final LinearLayout mHeaderGroup;
        final View mDivider;
        View mHeader;
        View mItem;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mHeaderGroup = new LinearLayout(context);
            mHeaderGroup.setOrientation(VERTICAL);
            mDivider = new View(context);
            mHeaderGroup.addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            addView(mHeaderGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void setHeader(View header) {
            if (header != mHeader) {
                if (mHeader != null) {
                    mHeaderGroup.removeView(mHeader);
                }
                mHeader = header;
                // Index 0 keeps the header above the divider added in the constructor.
                mHeaderGroup.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        void setItem(View item) {
            if (item != mItem) {
                if (mItem != null) {
                    removeView(mItem);
                }
                mItem = item;
                // Appended after the header group, so the item sits below the header and the
                // divider.
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
