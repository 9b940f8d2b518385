/*
 * Shows a CommonDialog with a coach tip, its title, the user's coach image when one is set, and a
 * single OK button.
 */
package com.galroren.ui.utils.layout.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.enums.CoachType;
import com.galroren.utils.Formatter;

public class CoachTipsDialog extends CommonDialog {

    /**
     * The coach type can be null: then no image is passed and CommonDialog hides its image view,
     * while the null type still goes to the tip formatter.
     */
    public static CoachTipsDialog newInstance(Context context){
        CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
        Drawable image = null;
        if (coachType != null) {
            image = context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coachType));
        }
        return new CoachTipsDialog(context,
                context.getString(R.string.dialog_coach_tip_title),
                Formatter.formatCoachTip(context, coachType),
                image,
                R.string.dialog_action_button_ok);
    }

    public CoachTipsDialog(Context context, String title, String description, Drawable image, Integer rightButtonText) {
        // Passing null for the A label makes OK, given as rightButtonText, the only active button.
        super(context, title, description, image, null, rightButtonText);
    }
}
