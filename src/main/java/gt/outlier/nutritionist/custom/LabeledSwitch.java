/*
 * Draws the switch in onDraw from the isOn state held by ToggleableView: a track in the on or off
 * colour, a white thumb and a label. A tap that ends inside the view goes through performClick,
 * which calls toggle before the usual click handling.
 */
package gt.outlier.nutritionist.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import gt.outlier.nutritionist.R;

/**
 * Pill-shaped on/off switch. The thumb sits right when on and left when off, with the state label
 * on the free side. A tap switches it.
 */
public class LabeledSwitch extends ToggleableView {

    private static final String LABEL_ON = "ON";
    private static final String LABEL_OFF = "OFF";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mColorOn;
    private int mColorOff;

    public LabeledSwitch(Context context) {
        super(context);
        init();
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabeledSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The colours are read once, when the view is built.
        mColorOn = ContextCompat.getColor(getContext(), R.color.primary);
        mColorOff = ContextCompat.getColor(getContext(), R.color.colorGrey);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 64 by 28 dp; resolveSize lets an exact or smaller parent size win.
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the height, so the track ends are semicircles and the thumb centres sit one radius
        // in from each end.
        float radius = mBounds.height() / 2;
        // The thumb radius is five sixths of this: at 28 px height the radius is 14 and the thumb
        // about 11.7.
        float inset = radius / 6;

        mPaint.setColor(isOn ? mColorOn : mColorOff);
        canvas.drawRoundRect(mBounds, radius, radius, mPaint);

        float thumbX = isOn ? mBounds.right - radius : mBounds.left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, mBounds.centerY(), radius - inset, mPaint);

        // The label is centred in the part of the track the thumb leaves free.
        float labelX = isOn ? (mBounds.left + mBounds.right - 2 * radius) / 2 : (mBounds.left + 2 * radius + mBounds.right) / 2;
        mPaint.setTextSize(radius * 0.8f);
        // Shifting by half of descent plus ascent centres the text vertically on the track.
        canvas.drawText(isOn ? LABEL_ON : LABEL_OFF, labelX,
                mBounds.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what lets the up event arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting the finger outside the view does not toggle.
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Toggling first means click listeners see the new state.
        toggle();
        return super.performClick();
    }
}
