/*
 * A dashboard badge that shows one day's consumption as a number, a unit label and a progress arc
 * measured against the day's target. Once inflation has found the child views, init sets up the
 * arc's look. refreshCircle then caches the consumption and target and redraws for the current
 * data type: cigarettes, puffs or nicotine. changeDisplaySelection switches the type, plays a flip
 * animation and redraws from the cached pair, so refreshCircle must have run first for it to show
 * data. The arc only tracks a target whose type matches the shown unit, and nicotine never shows
 * progress.
 */
package com.galroren.ui.dashboard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.enums.TargetType;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.offline.Target;
import com.triggertrap.seekarc.SeekArc;

import java.text.DecimalFormat;

public class ConsumptionSeekArc extends RelativeLayout {

    private static final String TAG = ConsumptionSeekArc.class.getSimpleName();
    /**
     * Selection codes. DashboardChart uses the same values, 1 for puffs and 2 for nicotine, and
     * any other code falls to the cigarette branch of refreshCircle.
     */
    private static final int DATA_TYPE_CIGARETTE = 0;
    private static final int DATA_TYPE_PUFF = 1;
    private static final int DATA_TYPE_NICOTINE = 2;

    private SeekArc mSeekArc;
    private TextView textViewCircleUnitCount;
    private TextView textViewCircleUnitType;

    int currentDataTypeDisplayed = DATA_TYPE_CIGARETTE;
    /**
     * The last values given to refreshCircle, kept so changeDisplaySelection can redraw without
     * new input; either may be null.
     */
    DailyConsumption dailyConsumption;
    Target target;
    Handler handler;
    /**
     * The pending out-animation posted by animateCircle, or null before any call and after it has
     * run.
     */
    Runnable animationRunnable=null;

    public ConsumptionSeekArc(Context context) {
        super(context);
        initializeViews(context);
    }

    public ConsumptionSeekArc(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ConsumptionSeekArc(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context
     *           the current context for the view.
     */
    private void initializeViews(final Context context) {
        // The handler binds to the looper of the thread that builds the view, and animateCircle's
        // delayed step runs there.
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the badge layout straight into this RelativeLayout, so its children become this
        // view's children.
        inflater.inflate(R.layout.dashboard_circle, this);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views are looked up only here, so init and refreshCircle need inflation to have
        // finished first.
        mSeekArc = (SeekArc) findViewById(R.id.seekArc);
        textViewCircleUnitCount = (TextView) findViewById(R.id.dashboard_badge_count);
        textViewCircleUnitType = (TextView) findViewById(R.id.dashboard_badge_type);
    }

    public void init(int width) {
        mSeekArc.setArcWidth(width);
        mSeekArc.setProgressWidth(width);

        // Disabled and with no inside touch, the arc acts as a read-only gauge.
        mSeekArc.setEnabled(false);

        //Draw in opposite direction
        mSeekArc.setClockwise(false);
        mSeekArc.setStartAngle(0);
        mSeekArc.setActivated(false);
        mSeekArc.setTouchInSide(false);
        mSeekArc.setRoundedEdges(false);
        mSeekArc.setTouchInSide(false);
        // A max and progress of zero give an empty arc until refreshCircle supplies a target.
        mSeekArc.setMax(0);
        mSeekArc.setProgress(0);
        mSeekArc.setArcColor(getResources().getColor(R.color.smoke_gray));
        mSeekArc.setProgressColor(getResources().getColor(R.color.tracker_blue_green));
        mSeekArc.invalidate();
    }

    public void changeDisplaySelection(Integer displaySelection) {
        currentDataTypeDisplayed = displaySelection;
        // displaySelection is unboxed when assigned above, so a null throws before anything is
        // animated.
        animateCircle(this);
        this.refreshCircle(dailyConsumption, target);
    }

    private void refreshProgress(int progress, int max) {
        // A zero max means no matching target; it is checked first so the percentage below never
        // divides by zero.
        if(max == 0) {
            mSeekArc.setProgressColor(getResources().getColor(R.color.smoke_gray));
        } else if( (progress*100/max >= 100) ) {
            mSeekArc.setProgressColor(getResources().getColor(R.color.red));
        } else if( (progress*100/max >= 85) ) {
            mSeekArc.setProgressColor(getResources().getColor(R.color.orange));
        } else {
            mSeekArc.setProgressColor(getResources().getColor(R.color.tracker_blue_green));
        }
        mSeekArc.setMax(max);
        mSeekArc.setProgress(progress);

    }

    public void refreshCircle(DailyConsumption dailyConsumption, Target target) {
        this.dailyConsumption = dailyConsumption;
        this.target = target;

        // The cached fields are still overwritten, so a later changeDisplaySelection also finds
        // null and only logs again.
        if (dailyConsumption == null) {
            Log.w(TAG, "No local daily consumption available");
        } else {

            int max = 0;
            int progress = 0;

            switch (currentDataTypeDisplayed) {
                case DATA_TYPE_NICOTINE:
                    // At most one fraction digit is shown, e.g. 0.87 mg shows as 0.9.
                    DecimalFormat df = new DecimalFormat();
                    df.setMaximumFractionDigits(1);
                    textViewCircleUnitCount.setText(""+df.format(dailyConsumption.getNicotine()));
                    textViewCircleUnitType.setText(getResources().getString(R.string.mg));
                    // Nicotine has no target, so the arc is emptied directly without going through
                    // refreshProgress or touching its color.
                    mSeekArc.setMax(0);
                    mSeekArc.setProgress(0);
                    break;
                case DATA_TYPE_PUFF:
                    textViewCircleUnitCount.setText(""+dailyConsumption.getNrOfPuffs());
                    // Counts of 0 and 1 use the singular label, and 2 or more use the plural.
                    if(dailyConsumption.getNrOfPuffs() < 2) {
                        textViewCircleUnitType.setText(getResources().getString(R.string.puff));
                    } else {
                        textViewCircleUnitType.setText(getResources().getString(R.string.puffs));
                    }
                    //Refresh the progress bar only if the current target is puff based
                    if((target != null) && (target.getType().equals(TargetType.PUFF))) {
                        max = target.getValue();
                        progress = dailyConsumption.getNrOfPuffs();
                    }
                    refreshProgress(progress, max);
                    break;
                default:
                    textViewCircleUnitCount.setText(""+dailyConsumption.getNrOfCigs());
                    if(dailyConsumption.getNrOfCigs() < 2) {
                        textViewCircleUnitType.setText(getResources().getString(R.string.cig));
                    } else {
                        textViewCircleUnitType.setText(getResources().getString(R.string.cigs));
                    }
                    //Refresh the progress bar only if the current target is cig based
                    if((target != null) && (target.getType().equals(TargetType.CIG))) {
                        max = target.getValue();
                        progress = dailyConsumption.getNrOfCigs();
                    }
                    refreshProgress(progress, max);
                    // Only this cigarette branch makes the view visible.
                    setVisibility(VISIBLE);
                    break;
            }
        }
    }

    public void animateCircle(final View view) {
        Animation animationIn = (Animation) AnimationUtils.loadAnimation(GalroRenApplication.getInstance().getApplicationContext(), R.anim.flip_right_in);
        // Clearing first restarts the flip even when a previous one is still running.
        view.clearAnimation();
        view.startAnimation(animationIn);

        // Cancelling a pending out-animation keeps rapid calls from stacking, so only the latest
        // call's out step runs.
        if(animationRunnable != null){
            handler.removeCallbacks(animationRunnable);
            animationRunnable = null;
        }

        animationRunnable = new Runnable() {
            @Override
            public void run() {
                Animation animationOut = (Animation) AnimationUtils.loadAnimation(GalroRenApplication.getInstance().getApplicationContext(), R.anim.flip_right_out);
                view.startAnimation(animationOut);

                animationRunnable = null;
            }

        };
        // 200 ms after the in-animation starts, the runnable plays flip_right_out on the same view
        // and clears the field.
        handler.postDelayed(animationRunnable, 200);
    }
}
