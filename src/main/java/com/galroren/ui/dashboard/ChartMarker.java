/*
 * Shows a floating marker over a consumption chart point with that day's cigarette, puff and
 * nicotine figures, and lets the user edit the cigarette count. display stores the
 * DailyConsumption, moves the marker above the given point and colours the cigarette or puff row
 * by the current target type. The edit button opens a DialogCigaretteIntake for the stored
 * consumption, with the marker as its listener. When the dialog reports an edit or a dismissal,
 * the marker passes it on to its own OnEditCigarettesMarkerListener, if one is set, and hides
 * itself.
 */
package com.galroren.ui.dashboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galroren.R;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.offline.Target;

import java.text.DecimalFormat;

public class ChartMarker extends RelativeLayout implements DialogCigaretteIntake.OnEditCigarettesIntakeListener {

    private TextView buttonEdit;
    private ImageView imageViewMarkerCigs;
    private ImageView imageViewMarkerPuffs;
    /**
     * Vertical distance in pixels that is subtracted from the point's y. It is read from a
     * dimension resource, so it scales with screen density.
     */
    private float mMarkerOffset;
    private TextView textViewMarkerCigs;
    private TextView textViewMarkerNicotine;
    private TextView textViewMarkerPuffs;
    /**
     * Consumption last passed to display; both the edit dialog and the edit callback use this
     * value.
     */
    DailyConsumption dailyConsumption;

    /**
     * The most recently opened edit dialog; each tap on the edit button replaces it.
     */
    DialogCigaretteIntake dialog;

    protected OnEditCigarettesMarkerListener onEditCigarettesMarkerListener;

    /**
     * All three constructors inflate the marker layout into this view and read the offset.
     */
    public ChartMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    public ChartMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ChartMarker(Context context) {
        super(context);
        initializeViews(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context
     *            the current context for the view.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views as children of the marker.
        inflater.inflate(R.layout.marker, this);

        mMarkerOffset = context.getResources().getDimension(R.dimen.dashboard_marker_offset);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageViewMarkerCigs = (ImageView) findViewById(R.id.marker_image_view_cigarettes);
        imageViewMarkerPuffs = (ImageView) findViewById(R.id.marker_image_view_puffs);
        textViewMarkerCigs = (TextView) findViewById(R.id.marker_text_view_cigarettes);
        textViewMarkerPuffs = (TextView) findViewById(R.id.marker_text_view_puffs);
        textViewMarkerNicotine = (TextView) findViewById(R.id.marker_text_view_liquid);
        buttonEdit = (TextView) findViewById(R.id.marker_button_edit);

        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog on each tap, built from the consumption shown at that moment; the
                // marker receives the dialog's result.
                dialog = new DialogCigaretteIntake(getContext(),dailyConsumption);
                dialog.setOnEditCigarettesIntakeListener(ChartMarker.this);
                dialog.show();
            }
        });

    }

    /**
     * Updates the marker with the supplied intake value and sets its location.
     *
     * @param dailyConsumption    the consumption value for the marker.
     * @param currentTarget the current target.
     * @param pts           the coordinates of the marker.
     */
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public void display(DailyConsumption dailyConsumption, Target currentTarget, float[] pts) {

        this.dailyConsumption = dailyConsumption;

        // setX and setY need API 11, hence the TargetApi annotation. With pts = {120, 300} and an
        // offset of 40 px, the marker's top-left corner sits at (120, 260), above the point.
        setX(pts[0]);
        setY(pts[1] - mMarkerOffset);

        // Made visible here because both dialog callbacks hide the marker with GONE.
        setVisibility(VISIBLE);

        // getQuantityString picks the plural form from the count and also formats the count into
        // the text; for example, 1 selects the singular wording and 5 the plural.
        textViewMarkerCigs.setText(getContext().getResources().getQuantityString(R.plurals.daily_consumption_cig,
                dailyConsumption.getNrOfCigs(), dailyConsumption.getNrOfCigs()));
        textViewMarkerPuffs.setText(getContext().getResources().getQuantityString(R.plurals.daily_consumption_puf,
                dailyConsumption.getNrOfPuffs(), dailyConsumption.getNrOfPuffs()));

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);

        textViewMarkerNicotine.setText(getContext().getResources().getString(R.string.daily_consumption_nicotine, dailyConsumption.getNicotine()));

        // With no target, both rows use the plain type icons and gray text. A PUFF target
        // highlights the puff row in blue with icon_vape, and a CIG target highlights the
        // cigarette row with icon_smoke_2x. Any other type falls back to the no-target look.
        if (currentTarget == null) {
            imageViewMarkerCigs.setImageResource(R.drawable.icon_type_smoke);
            imageViewMarkerPuffs.setImageResource(R.drawable.icon_type_vape);
            textViewMarkerCigs.setTextColor(getResources().getColor(R.color.smoke_gray));
            textViewMarkerPuffs.setTextColor(getResources().getColor(R.color.smoke_gray));
        } else {
            switch (currentTarget.getType()) {
                case PUFF:
                    imageViewMarkerCigs.setImageResource(R.drawable.icon_type_smoke);
                    imageViewMarkerPuffs.setImageResource(R.drawable.icon_vape);
                    textViewMarkerCigs.setTextColor(getResources().getColor(R.color.smoke_gray));
                    textViewMarkerPuffs.setTextColor(getResources().getColor(R.color.smoke_blue));
                    break;
                case CIG:
                    imageViewMarkerCigs.setImageResource(R.drawable.icon_smoke_2x);
                    imageViewMarkerPuffs.setImageResource(R.drawable.icon_type_vape);
                    textViewMarkerCigs.setTextColor(getResources().getColor(R.color.smoke_blue));
                    textViewMarkerPuffs.setTextColor(getResources().getColor(R.color.smoke_gray));
                    break;
                default:
                    imageViewMarkerCigs.setImageResource(R.drawable.icon_type_smoke);
                    imageViewMarkerPuffs.setImageResource(R.drawable.icon_type_vape);
                    textViewMarkerCigs.setTextColor(getResources().getColor(R.color.smoke_gray));
                    textViewMarkerPuffs.setTextColor(getResources().getColor(R.color.smoke_gray));
                    break;
            }
        }
    }

    @Override
    public void onEditCigarettesIntake(Integer cigarettes) {
        // Passes the stored consumption along with the new count, so the listener knows which day
        // was edited. The marker hides afterwards whether or not a listener is set.
        if(onEditCigarettesMarkerListener != null){
            onEditCigarettesMarkerListener.onEditCigarettesMarker(dailyConsumption,cigarettes);
        }

        setVisibility(GONE);
    }

    @Override
    public void onEditCigarettesIntakeDismissed() {
        if(onEditCigarettesMarkerListener != null){
            onEditCigarettesMarkerListener.onEditCigarettesMarkerDismissed();
        }

        setVisibility(GONE);
    }


    /**
     * Callback for the marker's owner: one method for a confirmed new cigarette count and one for
     * a dismissed dialog.
     */
    public interface OnEditCigarettesMarkerListener {
        public void onEditCigarettesMarker(DailyConsumption dailyConsumption, Integer cigarettes);
        public void onEditCigarettesMarkerDismissed();
    }

    /**
     * Holds a single listener, and a later call replaces it. Null stops the forwarding, since both
     * callbacks check for it.
     */
    public void setOnEditCigarettesMarkerListener(OnEditCigarettesMarkerListener listener){
        onEditCigarettesMarkerListener = listener;
    }
}
