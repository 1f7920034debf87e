// Stand-in for com.google.maps.android.ui.IconGenerator (android-maps-utils): draws a label or view into a marker bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {
    public static final int STYLE_GREEN = 5;

    private final FrameLayout mContainer;
    private View mContentView;
    private TextView mTextView;
    private int mRotation;
    private final float mAnchorX = 0.5f;
    private final float mAnchorY = 1f;

    public IconGenerator(Context context) {
        mContainer = new FrameLayout(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mContainer.setPadding(padding, padding, padding, padding);
        // This is a flat rectangle; the library draws a speech-bubble background with a pointer.
        mContainer.setBackgroundColor(Color.WHITE);
        mTextView = new TextView(context);
        setContentView(mTextView);
    }

    public Bitmap makeIcon(CharSequence text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
        return makeIcon();
    }

    /**
     * Measures the bubble, then draws it turned by the rotation set with setRotation.
     */
    public Bitmap makeIcon() {
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContainer.measure(measureSpec, measureSpec);
        int measuredWidth = mContainer.getMeasuredWidth();
        int measuredHeight = mContainer.getMeasuredHeight();
        mContainer.layout(0, 0, measuredWidth, measuredHeight);

        if (mRotation == 1 || mRotation == 3) {
            measuredHeight = mContainer.getMeasuredWidth();
            measuredWidth = mContainer.getMeasuredHeight();
        }

        Bitmap r = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        r.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(r);
        switch (mRotation) {
            case 1:
                canvas.translate(measuredWidth, 0);
                canvas.rotate(90);
                break;
            case 2:
                canvas.rotate(180, measuredWidth / 2f, measuredHeight / 2f);
                break;
            case 3:
                canvas.translate(0, measuredHeight);
                canvas.rotate(270);
                break;
        }
        mContainer.draw(canvas);
        return r;
    }

    /**
     * A TextView content view also takes the text given to makeIcon(CharSequence).
     */
    public void setContentView(View contentView) {
        mContainer.removeAllViews();
        mContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = contentView;
        // Only a view that is itself a TextView takes text here; the library also looks up its
        // text view inside a given layout.
        mTextView = contentView instanceof TextView ? (TextView) contentView : null;
    }

    /**
     * Turns the content inside the bubble, in degrees.
     */
    public void setContentRotation(int degrees) {
        mContentView.setRotation(degrees);
    }

    /**
     * Turns the whole icon, in steps of 90 degrees.
     */
    public void setRotation(int degrees) {
        mRotation = ((degrees + 360) % 360) / 90;
    }

    public float getAnchorU() {
        return rotateAnchor(mAnchorX, mAnchorY);
    }

    public float getAnchorV() {
        return rotateAnchor(mAnchorY, mAnchorX);
    }

    private float rotateAnchor(float u, float v) {
        switch (mRotation) {
            case 0:
                return u;
            case 1:
                return 1 - v;
            case 2:
                return 1 - u;
            case 3:
                return v;
        }
        throw new IllegalStateException();
    }

    /**
     * STYLE_GREEN gives a green bubble; any other style a white one.
     */
    public void setStyle(int style) {
        // Only green is told apart here; the library also gives the red, blue, purple and orange
        // styles their own colours instead of white.
        mContainer.setBackgroundColor(style == STYLE_GREEN ? 0xff99cc00 : Color.WHITE);
    }
}
