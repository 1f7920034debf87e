/*
 * A horizontally scrolling strip of value labels with a fixed pointer: whichever label's box spans
 * the centre of the item area becomes the current value. setValues lays the labels out end to end,
 * and onSizeChanged lays them out again once the item area is known. Dragging, fling frames from
 * the Scroller and auto-centre frames all feed an x position into setScrollTo, which turns it into
 * a change of mScrollX and lets each Item re-test whether it sits under the centre. After a drag
 * or fling, update() slides the current label onto the centre, animated if the move came from
 * touch and immediate otherwise. Items flagged through setOutside are drawn in their own colour
 * and can never become current.
 */
package gt.outlier.nutritionist.components;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.services.H;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;

public class CustomNumberView extends View {

    public static final int POINTER_POSITION_BOTTOM = 0;
    public static final int POINTER_POSITION_TOP = 1;
    public static final int LINE_HEIGHT = 4;
    public static final int AUTOCENTER_ANIM_DURATION = 250;
    private Scroller mScroller;
    private ObjectAnimator mAutoCenterAnimator;
    private ValueAnimator mScrollAnimator;
    private int mPassiveColor;
    private int mOutsideColor;
    private Paint mPassivePaint;
    private Paint mActivePaint;
    private Paint mOutsidePaint;
    private Paint mBitmapPaint;
    private int mLabelHeight;
    private float mDeviderSize;
    private DecimalFormat mFormat;
    private int mSeparatorSize;
    private ArrayList<Item> mItems;
    private Item mCurrentItem;
    /**
     * Last item reported to the listener; a change is only reported when the newly centred item's
     * value differs from this one.
     */
    private Item mPrevItem;
    /**
     * True from ACTION_DOWN until setValue resets it; it gates listener callbacks and decides
     * whether update() animates or jumps.
     */
    private boolean mIsAnimationEvent;
    private int mItemCenterX;
    private float mLabelTextSize = 16.0f;
    /**
     * Cumulative horizontal scroll; each item is drawn and hit-tested at its layout bound shifted
     * left by this amount.
     */
    private int mScrollX;
    private int mPointerPosition;
    private int mActiveColor;
    private int mMaxLabelWidth;
    private Bitmap mRightArrow;
    private Bitmap mLeftArrow;
    private Bitmap mPointer;
    private Paint mBackgroundPaint;
    private Rect mItemsRect;         // visible area for items
    private Rect mItemsRectScroll;  // including scroll offsets
    /**
     * Last x position passed to setScrollTo; the next call scrolls by the difference from it.
     */
    private int mLastX;
    private OnScrollNumberListener mCallback;
    private Rect mContentRect;
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });

    public CustomNumberView(Context context) {
        this(context, null);
    }

    public CustomNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        mDeviderSize = 20.0f;
        mSeparatorSize = 0;
        mItems = new ArrayList<Item>();
        mContentRect = new Rect();

        // Attributes are read by their position in the styleable array, so these indices must
        // follow its declaration order.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberView, defStyleAttr, defStyleAttr);
        try {
            mActiveColor = typedArray.getColor(0, mPassiveColor);
            mPassiveColor = typedArray.getColor(5, mActiveColor);
            mOutsideColor = typedArray.getColor(4, mOutsideColor);
            mLabelTextSize = typedArray.getDimension(3, mLabelTextSize);
            mPointerPosition = typedArray.getInteger(6, POINTER_POSITION_BOTTOM);
            mDeviderSize = typedArray.getDimension(1, mDeviderSize);
            mSeparatorSize = (int) typedArray.getDimension(7, mSeparatorSize);
            String format = typedArray.getString(2);
            // A missing or blank format falls back to "##.##".
            if (format != null && format.trim().length() > 0) {
                mFormat = new DecimalFormat(format);
            } else {
                mFormat = new DecimalFormat("##.##");
            }
        } finally {
            typedArray.recycle();
        }

        // setup gesture detectors
        mDetector = new GestureDetector(getContext(), new GestureListener());
        mDetector.setIsLongpressEnabled(false);
        mScroller = new Scroller(getContext(), null, true);
        mItemsRect = new Rect();
        mItemsRectScroll = new Rect();

        init();
    }

    private void init() {
        mPassivePaint = new Paint();
        mPassivePaint.setAntiAlias(true);
        mPassivePaint.setColor(mPassiveColor);
        mPassivePaint.setStrokeWidth(LINE_HEIGHT);
        mPassivePaint.setTextSize(mLabelTextSize);
        mPassivePaint.setTextAlign(Paint.Align.LEFT);

        mActivePaint = new Paint(mPassivePaint);
        mActivePaint.setColor(mActiveColor);
        mActivePaint.setFakeBoldText(false);

        mOutsidePaint = new Paint(mPassivePaint);
        mOutsidePaint.setColor(mOutsideColor);

        // Height of the tallest glyph above the baseline, since FontMetrics.top is negative.
        mLabelHeight = (int) Math.abs(mPassivePaint.getFontMetrics().top);
        // Width of a sample label, used only by onMeasure as the content width.
        mMaxLabelWidth = (int) mPassivePaint.measureText("00.00");

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        // background
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(getContext().getResources().getColor(R.color.background));

        // bitmaps
        mLeftArrow = BitmapFactory.decodeResource(getResources(), R.drawable.widget_choice_arrow_left);
        mRightArrow = BitmapFactory.decodeResource(getResources(), R.drawable.widget_choice_arrow_right);
        mPointer = BitmapFactory.decodeResource(getResources(), R.drawable.widget_choice_pointer_bottom);

        // The pointer resource points one way; for top placement it is rotated 180 degrees so it
        // faces the items.
        if (mPointerPosition == POINTER_POSITION_TOP) {
            // flipping bitmap pointer
            Matrix matrix = new Matrix();
            matrix.postRotate(180);
            mPointer = Bitmap.createBitmap(mPointer, 0, 0, mPointer.getWidth(), mPointer.getHeight(), matrix, true);
        }

        // Its animated value is ignored; it is only a frame clock that calls tickScrollAnimation
        // for as long as the fling lasts.
        mScrollAnimator = ValueAnimator.ofFloat(0, 1);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                tickScrollAnimation();
            }
        });

        // Property "ScrollTo" makes the animator drive setScrollTo, and getScrollTo supplies the
        // start value when only an end value is given.
        mAutoCenterAnimator = ObjectAnimator.ofInt(this, "ScrollTo", 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Full padded area, used for the arrow backgrounds, the line and the pointer.
        mContentRect.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        int size[] = new int[2];
        size[0] = getPaddingLeft() + mRightArrow.getWidth();
        size[1] = getPaddingTop() + LINE_HEIGHT + mSeparatorSize + mPointer.getHeight();
        int size1[] = new int[2];
        size1[0] = getWidth() - getPaddingRight() - mLeftArrow.getWidth();
        size1[1] = getHeight() - getPaddingBottom() - (mPointer.getHeight() + LINE_HEIGHT + mSeparatorSize);
        // Item area: inset horizontally by the arrow bitmaps and vertically by pointer, line and
        // separator on both sides, matching the height reserved in onMeasure.
        mItemsRect.set(size[0], size[1],
                size1[0], size1[1]);
        mItemCenterX = mItemsRect.left + mItemsRect.width() / 2;
        mItemsRectScroll.set(mItemsRect);
        int left = 0;
        // calculate values rectangles
        for (Item item : mItems) {
            // Items must be laid out again here because init takes its top and bottom from
            // mItemsRect, which was still empty if setValues ran before the first layout.
            item.init(left);
            left += item.getWidth();
        }
        update();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one label plus the pointer, line and separator band twice, once per side, the
        // same bands removed from mItemsRect in onSizeChanged.
        setMeasuredDimension(
                Math.max(getSuggestedMinimumWidth(), resolveSize(getPaddingLeft() + mMaxLabelWidth + getPaddingRight(), widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(getPaddingTop() + mLabelHeight + (mPointer.getHeight() + LINE_HEIGHT + mSeparatorSize) * 2 + getPaddingBottom(), heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Items are drawn first so the background rectangles drawn next cover any label scrolled
        // into the arrow margins.
        for (Item item : mItems) {
            item.draw(canvas);
        }

        // local background for arrows
        canvas.drawRect(mContentRect.left, mItemsRect.top, mItemsRect.left, mItemsRect.bottom, mBackgroundPaint);

        canvas.drawRect(mItemsRect.right, mItemsRect.top, mContentRect.right, mItemsRect.bottom, mBackgroundPaint);

        // dividing lines
        float dx = (float) mContentRect.width() / 2;
        float dy = (float) mContentRect.height() / 2;

        float dxPointer = (float) mPointer.getWidth() / 2;

        if (mPointerPosition == POINTER_POSITION_TOP) {
            // Offset 2.0f is half of LINE_HEIGHT, so the 4px stroke lies fully inside the content
            // rectangle.
            canvas.drawLine(mContentRect.left, mContentRect.top + 2.0f,
                    mContentRect.right, mContentRect.top + 2.0f, mActivePaint);
            canvas.drawBitmap(mPointer, dx + mContentRect.left - dxPointer,
                    mContentRect.top + LINE_HEIGHT, mBitmapPaint);
        } else {
            canvas.drawLine(mContentRect.left, mContentRect.bottom - 2.0f,
                    mContentRect.right, mContentRect.bottom - 2.0f, mActivePaint);
            canvas.drawBitmap(mPointer, dx + mContentRect.left - dxPointer,
                    mContentRect.bottom - LINE_HEIGHT - mPointer.getHeight() + 1, mBitmapPaint);
        }
    }

    // gestures
    private final GestureDetector mDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, so on release onFling can start the Scroller before
        // the default branch checks isAnimationRunning.
        mDetector.onTouchEvent(event);
        int curX = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: mLastX 200, curX 180 adds 20 to mScrollX, so labels move 20px left with
                // the finger.
                setScrollTo(curX);
                break;
            case MotionEvent.ACTION_DOWN:
                mPrevItem = mCurrentItem;
                mIsAnimationEvent = true;
                mLastX = curX;
                break;
            default:
                // On release or cancel with no fling running, the current label is re-centred; if
                // a fling started, tickScrollAnimation re-centres it when the fling ends.
                if (!isAnimationRunning()) {
                    update();
                }
                break;
        }
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch drops any target set by setValue and stops a running fling or
            // auto-centre, so the finger takes over at once.
            mGoalItem = null;
            if (isAnimationRunning()) {
                mScroller.forceFinished(true);
                mAutoCenterAnimator.cancel();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            // The fling starts at the last finger x with unbounded horizontal limits; its frames
            // come through tickScrollAnimation, not computeScroll.
            mScroller.fling(mLastX, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            mScrollAnimator.setDuration(mScroller.getDuration());
            mScrollAnimator.start();
            return true;
        }
    }


    public interface OnScrollNumberListener {
        void onChanged(View view, String item, int position);
    }

    public CustomNumberView setValues(List<Object> values) {
        // JUnit assertions throw AssertionError on a null or empty list.
        Assert.assertNotNull(values);
        Assert.assertTrue(values.size() > 0);

        mScrollX = 0;
        mItems.clear();
        int left = 0;
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            Item item = new Item(i);
            item.setValue(value);
            // Each item starts where the previous one ends, and its index is its position in the
            // list.
            item.init(left);
            left += item.getWidth();
            mItems.add(item);
        }
        return this;
    }

    private void setOutsideRange(Float _min, Float _max, boolean clean) {
        if (mItems.size() > 0) {
            // Bounds default to the first and last items' values parsed with H.toFloat; a null
            // argument keeps the default.
            float min = H.toFloat(mItems.get(0).getValue().toString());
            float max = H.toFloat(mItems.get(mItems.size() - 1).getValue().toString());
            if (_min != null) min = _min;
            if (_max != null) max = _max;

            for (int i = 0, len = mItems.size(); i < len; i++) {
                Item item = mItems.get(i);
                float val = H.toFloat(item.getValue().toString());
                // Inclusive range: items in it are flagged, and others are unflagged only when
                // clean is set.
                if (val >= min && val <= max) {
                    item.setOutside(true);
                } else if (clean) {
                    item.setOutside(false);
                }
            }

            invalidate(mItemsRect);
        }
    }

    public void setOutside(final Float min, final Float max) {
        setOutsideRange(min, max, true);
    }

    public CustomNumberView setValue(String _value) {
        int size = mItems.size();
        if (size > 0) {
            // Clearing mIsAnimationEvent makes update() jump without animation and keeps the
            // listener silent for this programmatic change.
            mIsAnimationEvent = false;
            mGoalItem = null;
            for (int i = 0; i < size; i++) {
                Item item = mItems.get(i);
                String value = item.getValue().toString();

                // Matching is by exact string equality with the value's toString, and the first
                // unflagged match wins; with no match the selection is unchanged.
                if ((value.equals(_value) && !item.isOutside())) {
                    mCurrentItem = item;
                    mGoalItem = item;
                    mPrevItem = item;
                    update();
                    break;
                }
            }
        }
        return this;
    }

    public Object getValue() {
        return mCurrentItem == null ? null : mCurrentItem.getValue();
    }

    public Integer getPostion() {
        // Returns 0 when nothing is selected, the same as the first item's index.
        return mCurrentItem == null ? 0 : mCurrentItem.getIndex();
    }

    private void tickScrollAnimation() {
        boolean isOutOfBorders = false;
        // The fling stops early once the first item's centre lies more than half the item area
        // right of centre, or the last item's centre that far left.
        int minimalOffset = mItemsRect.width() / 2;
        int deltaX = mItems.get(0).getCenterX() - mItemCenterX;
        int toRight = mItemCenterX - mItems.get(mItems.size() - 1).getCenterX();
        if (deltaX > minimalOffset || toRight > minimalOffset) { // over minimal offset
            isOutOfBorders = true;
        }

        // Stopping, whether by reaching the end or by hitting a border, re-centres the current
        // item through update().
        if (mScroller.isFinished() || isOutOfBorders) {
            mScrollAnimator.cancel();
            update();
        } else {
            mScroller.computeScrollOffset();
            // The Scroller's x is fed in as if it were a finger position, so the fling moves the
            // labels by frame-to-frame differences.
            setScrollTo(mScroller.getCurrX());
        }
    }

    public int getScrollTo() {
        // Serves as the animator getter: update() sets mLastX to 0 first, so auto-centre animates
        // from 0.
        return mLastX;
    }

    public void setScrollTo(int curX) {
        // Example: mLastX 0 and curX -30 raise mScrollX by 30, shifting every label 30px left;
        // each item's update then re-picks the centred item and may notify the listener.
        mScrollX += mLastX - curX;

        mItemsRectScroll.set(mItemsRect);
        mItemsRectScroll.offset(mScrollX, 0);

        for (Item item : mItems) {
            item.update();
        }

        mLastX = curX;
        invalidate(mItemsRect);
    }

    public void update() {
        if (mCurrentItem != null && mItemCenterX > 0) {
            // Example: item centre 130 and view centre 100 give s = -30; moving from 0 to -30
            // raises mScrollX by 30, so that centre lands on 100.
            int s = mItemCenterX - mCurrentItem.getCenterX();
            if (s != 0) {
                // Resetting mLastX makes the total change of mScrollX exactly -s, whether applied
                // at once or animated from 0 to s.
                mLastX = 0;
                if (mIsAnimationEvent) {
                    mAutoCenterAnimator.setIntValues(s);
                    mAutoCenterAnimator.setDuration(AUTOCENTER_ANIM_DURATION).start();
                } else {
                    setScrollTo(s);
                }
            }
        }
    }

    private boolean isAnimationRunning() {
        return !mScroller.isFinished() || mAutoCenterAnimator.isRunning();
    }

    private class Item {
        private int mIndex;
        private Object mValue;
        private Rect mBound;
        private Rect mOffsetBound;
        private float mOffsetFontY;
        private boolean mIsActive;
        private boolean mIsOutside;

        public boolean isOutside() {
            return mIsOutside;
        }

        public void setOutside(final boolean isOutside) {
            this.mIsOutside = isOutside;
        }

        public Item(final int index) {
            mIndex = index;
            mIsOutside = false;
            mIsActive = false;

            Paint.FontMetrics fontMetrics = mPassivePaint.getFontMetrics();
            // Since mLabelHeight is -top, this reduces to half of fontMetrics.bottom; top -20 and
            // bottom 6 give 20 - (20 + 14) / 2 = 3.
            float totalDiff = mLabelHeight - (mLabelHeight + (-(fontMetrics.bottom + fontMetrics.top))) / 2;
            mOffsetFontY = totalDiff;
        }

        public float getWidth() {
            return mBound.width();
        }

        public int getCenterX() {
            return mOffsetBound.left + mOffsetBound.width() / 2;
        }

        public int getIndex() {
            return mIndex;
        }

        public Object getValue() {
            return mValue;
        }

        public void setValue(final Object value) {
            mValue = value;
        }

        public void init(final int offset) {
            // The box holds the text plus one divider; text 30px with divider 20 spans [left, left
            // + 50), and draw starts the text 10px in.
            int width = (int) mPassivePaint.measureText(mValue.toString());
            int left = offset;
            int right = left + width + (int) mDeviderSize;
            mBound = new Rect(left, mItemsRect.top, right, mItemsRect.bottom);
            mOffsetBound = new Rect(mBound);
        }

        public void update() {
            mOffsetBound.set(mBound);
            // Screen position is the layout bound shifted left by the current scroll.
            mOffsetBound.offset(-mScrollX, 0);

            if (!mIsOutside) {
                // Only unflagged items are tested; the item whose half-open span [left, right)
                // holds the centre becomes current.
                mIsActive = mItemCenterX >= mOffsetBound.left && mItemCenterX < mOffsetBound.right;
                if (mIsActive) {
                    mCurrentItem = this;
                    if (mCallback != null) {
                        // Reported only during touch-driven movement, when no setValue target is
                        // pending or the target is reached, and when the value differs from the
                        // last reported one; updating mPrevItem stops repeat calls on later
                        // frames.
                        if ((mGoalItem == null || mGoalItem.getValue().equals(mCurrentItem.getValue()))
                                && mIsAnimationEvent && mPrevItem != null && !mPrevItem.getValue().equals(mCurrentItem.getValue())) {
                            mCallback.onChanged(CustomNumberView.this, getValue().toString(), mIndex);
                            mPrevItem = mCurrentItem;
                        }
                    }
                }
            }
        }

        public void draw(Canvas canvas) {
            // Comparing the scrolled item area with the unscrolled bound is the same as comparing
            // the scrolled bound with the visible area, so off-screen labels are skipped.
            if (Rect.intersects(mItemsRectScroll, mBound)) {
                canvas.drawText(mValue.toString(),
                        mBound.left - mScrollX + mDeviderSize / 2, mBound.bottom - mOffsetFontY,
                        mIsActive ? mActivePaint : mIsOutside ? mOutsidePaint : mPassivePaint);
            }
        }
    }

    public void setScrollNumberListener(OnScrollNumberListener _mCallback) {
        mCallback = _mCallback;
    }

    /**
     * Item chosen by setValue; while set, listener calls wait until the centred item has its
     * value, and touch down clears it.
     */
    private Item mGoalItem;
}
