/*
 * Connects the notification settings fragment to its layout and its click handlers. bind looks up
 * each required view by id through the finder and casts it into the matching field on the target.
 * Where the fragment handles clicks, bind attaches a debouncing listener that calls the fragment's
 * method. unbind clears the six field references but leaves the listeners on the views. Binding
 * has to happen before the fragment reads these fields, and the fields are null again after
 * unbind.
 */
package com.galroren.ui.deviceSettings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class NotificationSettingsFragment$$ViewBinder<T extends com.galroren.ui.deviceSettings.NotificationSettingsFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * The quoted text names the field or method that needs the view, and it appears in the error
     * raised when a required id is missing from the inflated layout.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_view_normal_use, "field 'imageViewVapeColor'");
        target.imageViewVapeColor = finder.castView(view, R.id.image_view_normal_use, "field 'imageViewVapeColor'");
        view = finder.findRequiredView(source, R.id.image_view_over_daily_target, "field 'imageViewOverDailyTarget'");
        target.imageViewOverDailyTarget = finder.castView(view, R.id.image_view_over_daily_target, "field 'imageViewOverDailyTarget'");
        view = finder.findRequiredView(source, R.id.linear_layout_change_color_alert, "field 'linearLayoutChangeColorAlert'");
        target.linearLayoutChangeColorAlert = finder.castView(view, R.id.linear_layout_change_color_alert, "field 'linearLayoutChangeColorAlert'");
        // This switch both fills a field and gets a click handler, so its description names both
        // and the view is looked up only once.
        view = finder.findRequiredView(source, R.id.switch_led_color_alert, "field 'switchLedColorAlert' and method 'onLedColorAlertClick'");
        target.switchLedColorAlert = finder.castView(view, R.id.switch_led_color_alert, "field 'switchLedColorAlert'");
        // The debouncing listener drops clicks that come too quickly after one another, so a
        // double tap calls onLedColorAlertClick once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onLedColorAlertClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.switch_buzzer_alert, "field 'switchBuzzerAlert'");
        target.switchBuzzerAlert = finder.castView(view, R.id.switch_buzzer_alert, "field 'switchBuzzerAlert'");
        view = finder.findRequiredView(source, R.id.button_sync, "field 'syncButton' and method 'onSyncClick'");
        target.syncButton = finder.castView(view, R.id.button_sync, "field 'syncButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onSyncClick();
                    }
                });
        // The normal-use row and the over-daily-target row only get listeners and have no field,
        // so unbind has nothing of theirs to clear.
        view = finder.findRequiredView(source, R.id.layout_device_parameters_normal_use_input, "method 'onNormalUseClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onNormalUseClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.linear_layout_over_daily_target, "method 'onOverDailyTargetClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onOverDailyTargetClick();
                    }
                });
    }

    /**
     * Only the field references are cleared. The listeners stay on the views and still hold the
     * target until the views themselves are dropped.
     */
    @Override
    public void unbind(T target) {
        target.imageViewVapeColor = null;
        target.imageViewOverDailyTarget = null;
        target.linearLayoutChangeColorAlert = null;
        target.switchLedColorAlert = null;
        target.switchBuzzerAlert = null;
        target.syncButton = null;
    }
}
