/*
 * Draws a battery image and fills a rounded bar inside it whose width is proportional to a battery
 * level in percent. The bar area is the view minus both the view's own padding and extra insets
 * read from resources. setBatteryLevel checks the 0 to 100 range and redraws.
 */
package com.galroren.ui.deviceSettings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galroren.R;
import com.galroren.core.utils.Check;

public class BatteryLevelView extends ImageView {
    private final Paint mFillPaint;
    private final float mCornerRadius;
    private final float mPaddingLeft;
    private final float mPaddingRight;
    private final float mPaddingTop;
    private final float mPaddingBottom;
    /**
     * Percent from 0 to 100; a new view starts full.
     */
    private int mBatteryLevel = 100;

    // region Construction

    public BatteryLevelView(Context context) {
        this(context, null);
    }

    public BatteryLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BatteryLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final Resources resources = context.getResources();

        mFillPaint = new Paint();
        mFillPaint.setColor(resources.getColor(R.color.smoke_blue));

        mCornerRadius = resources.getDimension(R.dimen.battery_level_corner_radius);

        // The image is drawn by super.onDraw first, so the level bar is painted on top of it.
        setImageResource(R.drawable.battery_empty);

        mPaddingLeft = resources.getDimension(R.dimen.battery_level_padding_left);
        mPaddingRight = resources.getDimension(R.dimen.battery_level_padding_right);
        mPaddingTop = resources.getDimension(R.dimen.battery_level_padding_top);
        mPaddingBottom = resources.getDimension(R.dimen.battery_level_padding_bottom);
    }

    // endregion

    // region Events

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Each edge combines the resource inset with the view's own padding, so the bar stays
        // inside the drawn battery outline whatever padding the layout adds.
        final float paddingLeft = mPaddingLeft + getPaddingLeft();
        final float paddingTop = mPaddingTop + getPaddingTop();
        final float width = getWidth() - paddingLeft - mPaddingRight - getPaddingRight();
        final float height = getHeight() - paddingTop - mPaddingBottom - getPaddingBottom();

        // Only the right edge scales with the level: with left 10, inner width 100 and level 40
        // the right edge is 10 + 100 * 40 / 100 = 50; level 0 gives an empty rectangle, and
        // dividing by 100.0f keeps fractional widths.
        RectF r = new RectF(paddingLeft,
                paddingTop,
                paddingLeft + width * mBatteryLevel / 100.0f,
                paddingTop + height);

        canvas.drawRoundRect(r, mCornerRadius, mCornerRadius, mFillPaint);
    }

    // endregion

    // region Properties

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        // These checks guard the 0 to 100 range that the percentage math in onDraw relies on.
        Check.Argument.isNotNegative(batteryLevel, "batteryLevel");
        Check.Argument.isLessThanOrEqualTo(batteryLevel, "batteryLevel", 100);

        mBatteryLevel = batteryLevel;
        invalidate();
    }

    // endregion
}
