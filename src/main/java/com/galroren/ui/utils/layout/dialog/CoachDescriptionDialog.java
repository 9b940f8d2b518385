/*
 * Shows a CommonDialog with the user's coach image, a title and a description of the coach, and a
 * single OK button.
 */
package com.galroren.ui.utils.layout.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.enums.CoachType;
import com.galroren.utils.Formatter;

public class CoachDescriptionDialog extends CommonDialog {

    /**
     * The coach type may be null: then no image is set and CommonDialog hides its image view. The
     * null type is still passed to the description formatter.
     */
    public static CoachDescriptionDialog newInstance(Context context){
        CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
        Drawable image = null;
        if (coachType != null) {
            image = context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coachType));
        }
        return new CoachDescriptionDialog(context,
                context.getString(R.string.dialog_coach_description_title),
                Formatter.formatCoachDescription(context, coachType),
                image,
                R.string.dialog_action_button_ok);
    }

    public CoachDescriptionDialog(Context context, String title, String description, Drawable image, Integer rightButtonText) {
        // A null A label leaves only the B button active; rightButtonText fills the B slot, which
        // also sets the layout choice in CommonDialog.
        super(context, title, description, image, null, rightButtonText);
    }
}
