/*
 * A frame layout that paints its whole area with one fill color from resources, either under its
 * children or over them, according to a mode. The mode comes from the layout attributes and can be
 * changed later through setMode. Drawing and touch interception both read that single mode field,
 * and setMode triggers a redraw so the change shows at once.
 */
package com.galroren.ui.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galroren.R;
import com.galroren.core.utils.Check;

public class TutorialOverlayView extends FrameLayout {
    private final Paint mOverlayPaint;
    private Mode mMode;

    // region Construction

    public TutorialOverlayView(Context context) {
        this(context, null);
    }

    public TutorialOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TutorialOverlayView, defStyle, 0);
        try {
            // Index 0 is the first attribute of the styleable, and NONE is the default when it is
            // absent; a code with no matching Mode makes fromCode throw, so inflating the view
            // fails.
            mMode = Mode.fromCode(a.getInt(0, Mode.NONE.getCode()));
        } finally {
            a.recycle();
        }

        mOverlayPaint = new Paint();
        mOverlayPaint.setColor(context.getResources().getColor(R.color.transparent_tutorial));
        mOverlayPaint.setStyle(Paint.Style.FILL);
    }

    // endregion

    // region Properties

    public Mode getMode() {
        return mMode;
    }

    public void setMode(@NonNull Mode mode) {
        Check.Argument.isNotNull(mode, "mode");

        mMode = mode;
        // Invalidating makes dispatchDraw run again, so the fill moves under or over the children,
        // or goes away, to match the new mode.
        invalidate();
    }

    // endregion

    // region Events

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true in ABOVE mode intercepts the gesture, so children covered by the fill
        // never receive taps; NONE and BEHIND pass touches through.
        return mMode == Mode.ABOVE;
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // Draw order sets the layering: BEHIND fills before the children paint, so they appear on
        // top; ABOVE fills after them, covering them; NONE adds nothing.
        if (mMode == Mode.BEHIND) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mOverlayPaint);
        }

        super.dispatchDraw(canvas);

        if (mMode == Mode.ABOVE) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mOverlayPaint);
        }
    }

    // endregion

    // region Nested types

    public enum Mode {
        NONE(0), BEHIND(1), ABOVE(2);

        private final int mCode;

        Mode(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Linear search over the constants, for example 2 returns ABOVE; any code other than 0, 1
         * or 2 throws instead of falling back to NONE.
         */
        public static Mode fromCode(int code) {
            for (Mode mode : Mode.values()) {
                if (mode.mCode == code) {
                    return mode;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported mode code %d.", code));
        }
    }

    // endregion
}
