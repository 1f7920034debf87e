package gt.outlier.nutritionist.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows come from a StickyListHeadersAdapter. The adapter shows a section header on
 * the first row of each section; this view keeps the header of the section at the top pinned over
 * the list while it scrolls, and the next section's row pushes it up. Positions seen by item
 * listeners and setSelection are the adapter's own positions.
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter mStickyAdapter;
    private View mHeader;
    private long mHeaderId;
    private boolean mHeaderValid;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mHeaderValid = false;
        }

        @Override
        public void onInvalidated() {
            mHeaderValid = false;
        }
    };

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mStickyAdapter != null) {
            ((ListAdapter) mStickyAdapter).unregisterDataSetObserver(mObserver);
        }
        mStickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        if (mStickyAdapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mHeader = null;
        mHeaderValid = false;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        int count = mStickyAdapter != null ? ((ListAdapter) mStickyAdapter).getCount() : 0;
        if (getChildCount() == 0 || position < 0 || position >= count) {
            return;
        }

        // Binds the header for the section at the top, reusing the view while the section stays.
        long headerId = mStickyAdapter.getHeaderId(position);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!mHeaderValid || headerId != mHeaderId || mHeader == null || mHeader.getWidth() != width) {
            mHeader = mStickyAdapter.getHeaderView(position, mHeader);
            mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeader.layout(0, 0, width, mHeader.getMeasuredHeight());
            mHeaderId = headerId;
            mHeaderValid = true;
        }

        // The first row of the next section pushes the pinned header up as it reaches it.
        int top = getPaddingTop();
        int headerHeight = mHeader.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            int childPosition = position + i;
            if (childPosition >= count) {
                break;
            }
            if (mStickyAdapter.getHeaderId(childPosition) != headerId) {
                int childTop = getChildAt(i).getTop();
                if (childTop < top + headerHeight) {
                    top = childTop - headerHeight;
                }
                break;
            }
        }

        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        mHeader.draw(canvas);
        canvas.restore();
    }
}
