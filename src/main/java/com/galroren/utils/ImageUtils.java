/*
 * Maps challenge and event enums to drawable icons. setChallengeIcon writes the chosen image
 * straight into an ImageView: it uses the dark icon set for a succeeded challenge and the light
 * set otherwise. When a challenge type has no icon of its own, it falls back to the challenge's
 * category. getEventIcon instead returns a resource id, or null, and leaves it to the caller to
 * apply.
 */
package com.galroren.utils;

import android.widget.ImageView;

import com.galroren.R;
import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.enums.EventType;

public final class ImageUtils {
    private ImageUtils() {}

    /**
     * Both branches list the same ten challenge types with matching icons, so adding a type means
     * adding it to both switches; for example LIMIT_CIG_DAYS shows dont_smoke_dark on success and
     * dont_smoke_light on failure.
     */
    public static void setChallengeIcon(ChallengeType challengeType, ChallengeCategoryType challangeCategoryType, boolean isSuccess, ImageView imageView) {
        if(isSuccess) {
            switch(challengeType){
                // Cigarette targets that are decreased, set first or counted in days share the
                // smoking target icon, and the puff counterparts share the vaping target icon.
                case DECREASE_CIG_TARGET_DURATION:
                    imageView.setImageResource(R.drawable.smoking_target_dark);
                    break;
                case DECREASE_PUFF_TARGET_DURATION:
                    imageView.setImageResource(R.drawable.vaping_target_dark);
                    break;
                case LIMIT_CIG_DAYS:
                    imageView.setImageResource(R.drawable.dont_smoke_dark);
                    break;
                case LIMIT_PUFF_DAYS:
                    imageView.setImageResource(R.drawable.dont_vape_dark);
                    break;
                case SET_FIRST_PUFF_TARGET_DURATION:
                    imageView.setImageResource(R.drawable.vaping_target_dark);
                    break;
                case SET_VIRTUAL_COACH:
                    imageView.setImageResource(R.drawable.select_coach_dark);
                    break;
                case TARGET_CIG_DAYS:
                    imageView.setImageResource(R.drawable.smoking_target_dark);
                    break;
                case TARGET_PUFF_DAYS:
                    imageView.setImageResource(R.drawable.vaping_target_dark);
                    break;
                case SET_FIRST_CIG_TARGET_DURATION:
                    imageView.setImageResource(R.drawable.smoking_target_dark);
                    break;
                case TUTORIAL_DURATION:
                    imageView.setImageResource(R.drawable.complete_tutorial_dark);
                    break;
                // Reached by any challenge type not listed above; the icon then depends only on
                // the category, and TARGET falls back to the smoking target icon.
                default :
                    switch(challangeCategoryType){
                        case COACHING:
                            imageView.setImageResource(R.drawable.watcher_dark);
                            break;
                        case TARGET:
                            imageView.setImageResource(R.drawable.smoking_target_dark);
                            break;
                        case TRACKING:
                            imageView.setImageResource(R.drawable.tracking_dark);
                            break;
                        default :
                            // Clearing the drawable, rather than leaving the view untouched, keeps
                            // an icon set earlier on this ImageView from staying visible.
                            imageView.setImageDrawable(null);
                            break;
                    }
            }
        } else {
            // Same mapping as the success branch, but with the light icon variants.
            switch(challengeType){
                case DECREASE_CIG_TARGET_DURATION:
                    imageView.setImageResource(R.drawable.smoking_target_light);
                    break;
                case DECREASE_PUFF_TARGET_DURATION:
                    imageView.setImageResource(R.drawable.vaping_target_light);
                    break;
                case LIMIT_CIG_DAYS:
                    imageView.setImageResource(R.drawable.dont_smoke_light);
                    break;
                case LIMIT_PUFF_DAYS:
                    imageView.setImageResource(R.drawable.dont_vape_light);
                    break;
                case SET_FIRST_PUFF_TARGET_DURATION:
                    imageView.setImageResource(R.drawable.vaping_target_light);
                    break;
                case SET_VIRTUAL_COACH:
                    imageView.setImageResource(R.drawable.select_coach_light);
                    break;
                case TARGET_CIG_DAYS:
                    imageView.setImageResource(R.drawable.smoking_target_light);
                    break;
                case TARGET_PUFF_DAYS:
                    imageView.setImageResource(R.drawable.vaping_target_light);
                    break;
                case SET_FIRST_CIG_TARGET_DURATION:
                    imageView.setImageResource(R.drawable.smoking_target_light);
                    break;
                case TUTORIAL_DURATION:
                    imageView.setImageResource(R.drawable.complete_tutorial_light);
                    break;
                default :
                    switch(challangeCategoryType){
                        case COACHING:
                            imageView.setImageResource(R.drawable.watcher_light);
                            break;
                        case TARGET:
                            imageView.setImageResource(R.drawable.smoking_target_light);
                            break;
                        case TRACKING:
                            imageView.setImageResource(R.drawable.tracking_light);
                            break;
                        default :
                            imageView.setImageDrawable(null);
                            break;
                    }
            }
        }
    }

    /**
     * Checks the types in order with equals and returns the first match's drawable id boxed as an
     * Integer, or null for any type not listed, so callers must handle null; type itself must not
     * be null because equals is called on it.
     */
    public static Integer getEventIcon(EventType type){
        // ABOVE_TARGET and DAILY_CONSUMPTION both map to the daily_consumption icon, and
        // CHANGE_COACH and NEW_WATCHER reuse the light challenge icons.
        return type.equals(EventType.ABOVE_TARGET) ? Integer.valueOf(R.drawable.daily_consumption) :
                type.equals(EventType.CHALLENGE_FAIL) ? Integer.valueOf(R.drawable.challenge_fail) :
                type.equals(EventType.CHALLENGE_SUCCESS) ? Integer.valueOf(R.drawable.challenge_success) :
                        type.equals(EventType.CHANGE_COACH) ? Integer.valueOf(R.drawable.select_coach_light) :
                                type.equals(EventType.CHANGE_TARGET) ? Integer.valueOf(R.drawable.change_target) :
                                        type.equals(EventType.DAILY_CONSUMPTION) ? Integer.valueOf(R.drawable.daily_consumption) :
                                                type.equals(EventType.JOIN_COMMUNITY) ? Integer.valueOf(R.drawable.smoke_watchers) :
                                                        type.equals(EventType.NEW_WATCHER) ? Integer.valueOf(R.drawable.watcher_light) : null;
    }


}
