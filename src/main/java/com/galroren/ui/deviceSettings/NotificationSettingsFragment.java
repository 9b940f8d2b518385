/*
 * Shows and edits a connected device's alert settings: a buzzer switch, an LED-change switch, and
 * two LED colors, one for normal use and one for going over the daily target. onResume registers a
 * broadcast receiver and asks the Bluetooth service for the preferences. Preferences reach the
 * fragment only through that receiver, and showUserPreferences either fills the UI from them or
 * disables it on null. The color popups edit the working fields vapeColor and
 * overDailyTargetSelectedColor directly, and Cancel restores the values saved when the popup
 * opened. onSyncClick sends the working colors, the switch states and the untouched fields of the
 * last read preferences back through the service.
 */
package com.galroren.ui.deviceSettings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.bluetooth.BluetoothService;
import com.galroren.bluetooth.BluetoothServiceSingleton;
import com.galroren.bluetooth.type.Color;
import com.galroren.bluetooth.type.UserPreferences;
import com.galroren.core.analytics.Analytics;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;

public class NotificationSettingsFragment extends ConnectedDeviceFragment<IHaveNavigationController> implements IRequireActionBar {

    /**
     * Popup type codes passed to changeColorPopup and ColorClicked. ColorClicked and the OK button
     * treat any value other than 0 as the over-daily-target color.
     */
    private static final int COLOR_POPUP_TYPE_VAPE_COLOR = 0;
    private static final int COLOR_POPUP_TYPE_OVER_DAILY_TARGET = 1;

    @Bind(R.id.image_view_normal_use)
    ImageView imageViewVapeColor;
    @Bind(R.id.image_view_over_daily_target)
    ImageView imageViewOverDailyTarget;
    @Bind(R.id.linear_layout_change_color_alert)
    LinearLayout linearLayoutChangeColorAlert;

    @Bind(R.id.switch_buzzer_alert)
    Switch switchBuzzerAlert;
    @Bind(R.id.switch_led_color_alert)
    Switch switchLedColorAlert;
    @Bind(R.id.button_sync)
    Button syncButton;

    /**
     * Fetched in onResume, so onSyncClick and requestBluetoothData depend on onResume having run
     * first.
     */
    private BluetoothService mBluetoothService;

    /**
     * Null from the moment a request is sent, or after a disconnect, until preferences arrive.
     * While it is null, onSyncClick does nothing. It also supplies the charging color, the
     * turn-off flag and the maximum voltage that sync sends back unchanged.
     */
    private UserPreferences mLastReadUserPreferences;

    /**
     * The working copies of the two colors. showUserPreferences loads them, swatch clicks
     * overwrite them, Cancel restores them, and onSyncClick sends them.
     */
    private Color overDailyTargetSelectedColor;
    private Color vapeColor;

    /**
     * Held by this fragment instance and stays set after the dialog closes. Each popup overwrites
     * it with its own preselected swatch before any click can read it.
     */
    private View viewSelectedColor;

    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_activity_notification_settings);
    }

    /**
     * The views must be bound before showUserPreferences(null), because that call writes to the
     * bound switches and button. The screen starts in the disabled state until preferences arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_settings, container, false);
        ButterKnife.bind(this, rootView);

        showUserPreferences(null);

        return rootView;
    }

    /**
     * After unbind the bound fields are null. The receiver that calls showUserPreferences is
     * already unregistered in onPause, which runs before this in the fragment lifecycle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    /**
     * The receiver is registered before the request is sent, so a reply broadcast arriving right
     * away is still caught. The service is fetched before requestBluetoothData because that method
     * calls it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenDeviceParameters();
        registerBluetoothSettingsReceiver();

        mBluetoothService = BluetoothServiceSingleton.getInstance(getActivity()).getService();

        requestBluetoothData();
    }

    /**
     * Pairs with the registration in onResume, so the receiver is only active while the fragment
     * is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBluetoothSettingsReceiver();
    }

    /*
     * Bluetooth
     */

    private final BroadcastReceiver mBluetoothSettingsReceiver = new BroadcastReceiver() {
        // A connect triggers a fresh read, a disconnect switches to the disabled UI, a preferences
        // broadcast fills the UI from the intent extras, and a set broadcast confirms a sync with
        // a toast.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.galroren.BLE.ACTION_BLUETOOTH_CONNECTED".equals(action)) {
                requestBluetoothData();
            } else if ("com.galroren.BLE.ACTION_BLUETOOTH_DISCONNECTED".equals(action)) {
                showUserPreferences(null);
            } else if ("com.galroren.BLE.ACTION_DATA_USER_PREFERENCES".equals(action)) {
                showUserPreferences(BluetoothService.userPreferencesFromIntent(intent));
            } else if ("com.galroren.BLE.ACTION_DATA_USER_PREFERENCES_SET".equals(action)) {
                Toast.makeText(getActivity(), getString(R.string.notification_settings_saved), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Stores the argument first, so a null argument also disables sync until the next read
     * arrives.
     */
    private void showUserPreferences(UserPreferences userPreferences) {
        mLastReadUserPreferences = userPreferences;

        // The disabled branch does not reset the working colors or the color images, so they keep
        // whatever was last shown.
        if (userPreferences == null) {
            // UI for unconnected bluetooth
            switchBuzzerAlert.setEnabled(false);
            switchBuzzerAlert.setChecked(false);
            switchLedColorAlert.setEnabled(false);
            switchLedColorAlert.setChecked(false);
            syncButton.setVisibility(View.GONE);
        } else {
            // update UI with new values
            vapeColor = userPreferences.getVapeColor();
            overDailyTargetSelectedColor = userPreferences.getDailyGoalColor();

            switchBuzzerAlert.setEnabled(true);
            // The switches are set from the boolean wrappers returned by getValue.
            switchBuzzerAlert.setChecked(userPreferences.getEnableOverGoalBuzzer().getValue());
            switchLedColorAlert.setEnabled(true);
            switchLedColorAlert.setChecked(userPreferences.getEnableOverGoalLightChange().getValue());

            // For example, a device color of COLOR_ORANGE paints the normal-use image with
            // led_light_4 and led_dark_4.
            setColorView(vapeColor, imageViewVapeColor);
            setColorView(overDailyTargetSelectedColor, imageViewOverDailyTarget);

            syncButton.setVisibility(View.VISIBLE);
        }

        // Runs last because it reads the LED switch that was just set. On null that switch is
        // unchecked, so the color alert row is hidden.
        updateAlertColorsVisibility();
    }

    /**
     * Paints the shape_medium_circle and shape_small_circle layers of the image's LayerDrawable
     * background with a light and dark pair. Each of the eight colors maps to a pair by position:
     * blue to 1, dark green to 2, red to 3, and so on up to gray at 8. Null and unrecognised
     * colors get pair 1, the same as blue. The background must be a LayerDrawable whose two layers
     * are GradientDrawables.
     */
    private void setColorView(Color color, ImageView imageViewToSet) {
        if (color == null) {
            // default
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_1));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_1));
        } else if (color.equals(Color.COLOR_BLUE)) {
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_1));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_1));
        } else if (color.equals(Color.COLOR_DARK_GREEN)) {
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_2));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_2));
        } else if (color.equals(Color.COLOR_RED)) {
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_3));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_3));
        } else if (color.equals(Color.COLOR_ORANGE)) {
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_4));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_4));
        } else if (color.equals(Color.COLOR_VIOLET)) {
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_5));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_5));
        } else if (color.equals(Color.COLOR_YELLOW)) {
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_6));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_6));
        } else if (color.equals(Color.COLOR_GREEN)) {
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_7));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_7));
        } else if (color.equals(Color.COLOR_GRAY)) {
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_8));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_8));
        } else {
            // default
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle))
                    .setColor(getResources().getColor(R.color.led_light_1));
            ((GradientDrawable) ((LayerDrawable) imageViewToSet.getBackground()).findDrawableByLayerId(R.id.shape_small_circle))
                    .setColor(getResources().getColor(R.color.led_dark_1));
        }
    }

    /**
     * Nothing is sent between a request and its reply, because mLastReadUserPreferences is null
     * then. The switch states are read from the UI at click time. Confirmation arrives later as
     * the set broadcast, which shows a toast.
     */
    @OnClick(R.id.button_sync)
    void onSyncClick() {
        if(mLastReadUserPreferences != null) {
            mBluetoothService.setUserPreferences(vapeColor, overDailyTargetSelectedColor,
                    mLastReadUserPreferences.getChargingColor(),
                    switchBuzzerAlert.isChecked(), switchLedColorAlert.isChecked(),
                    mLastReadUserPreferences.getEnableOverGoalTurnOff().getValue(),
                    mLastReadUserPreferences.getMaximumVoltage());
        }
    }

    @OnClick(R.id.layout_device_parameters_normal_use_input)
    void onNormalUseClick() {
        changeColorPopup(COLOR_POPUP_TYPE_VAPE_COLOR);
    }
    @OnClick(R.id.linear_layout_over_daily_target)
    void onOverDailyTargetClick() {
        changeColorPopup(COLOR_POPUP_TYPE_OVER_DAILY_TARGET);
    }

    /**
     * Toggling the LED switch shows or hides the row for choosing the over-target color right
     * away, before any sync.
     */
    @OnClick(R.id.switch_led_color_alert)
    void onLedColorAlertClick() {
        updateAlertColorsVisibility();
    }

    /**
     * The row's visibility follows the switch's checked state only. It is called after each
     * preferences load and on every click of the switch.
     */
    private void updateAlertColorsVisibility() {
        if(switchLedColorAlert.isChecked()) {
            linearLayoutChangeColorAlert.setVisibility(View.VISIBLE);
        } else {
            linearLayoutChangeColorAlert.setVisibility(View.GONE);
        }
    }

    /**
     * Method that will show a popup with colors
     *
     * @param colorType Type of color to change (normal use, over daily target, etc)
     */
    private void changeColorPopup(final int colorType) {
        Color selectedColor = null;
        int popupMessage = 0;

        // Chooses which working color to preselect and which message to show. An unknown type
        // preselects red and leaves the message id at 0.
        switch (colorType) {
            case COLOR_POPUP_TYPE_VAPE_COLOR:
                selectedColor = vapeColor;
                popupMessage = R.string.notification_settings_normal_use;
                break;
            case COLOR_POPUP_TYPE_OVER_DAILY_TARGET:
                selectedColor = overDailyTargetSelectedColor;
                popupMessage = R.string.notification_settings_over_daily_target;
                break;
            default:
                selectedColor = Color.COLOR_RED;
        }

        // Swatch clicks write the working fields immediately, so both values are saved first and
        // Cancel can restore them.
        final Color previousVapeColor = vapeColor;
        final Color previousOverDailyTargetColor = overDailyTargetSelectedColor;
        final Dialog dialog = new Dialog(getActivity());
        // Drops the dialog title and makes the window background transparent, so only the popup
        // layout's own shapes are visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_led_color_selection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LinearLayout layoutColor1 = (LinearLayout) dialog.findViewById(R.id.layout_color_1);
        LinearLayout layoutColor2 = (LinearLayout) dialog.findViewById(R.id.layout_color_2);
        LinearLayout layoutColor3 = (LinearLayout) dialog.findViewById(R.id.layout_color_3);
        LinearLayout layoutColor4 = (LinearLayout) dialog.findViewById(R.id.layout_color_4);
        LinearLayout layoutColor5 = (LinearLayout) dialog.findViewById(R.id.layout_color_5);
        LinearLayout layoutColor6 = (LinearLayout) dialog.findViewById(R.id.layout_color_6);
        LinearLayout layoutColor7 = (LinearLayout) dialog.findViewById(R.id.layout_color_7);
        LinearLayout layoutColor8 = (LinearLayout) dialog.findViewById(R.id.layout_color_8);

        // Below, swatch n is painted with pair n in the same order that setColorView uses. For
        // example, swatch 3 gets led_light_3 and led_dark_3, which is how red looks on the main
        // screen.
        ImageView imageViewColor1 = (ImageView) dialog.findViewById(R.id.image_view_color_1);
        ImageView imageViewColor2 = (ImageView) dialog.findViewById(R.id.image_view_color_2);
        ImageView imageViewColor3 = (ImageView) dialog.findViewById(R.id.image_view_color_3);
        ImageView imageViewColor4 = (ImageView) dialog.findViewById(R.id.image_view_color_4);
        ImageView imageViewColor5 = (ImageView) dialog.findViewById(R.id.image_view_color_5);
        ImageView imageViewColor6 = (ImageView) dialog.findViewById(R.id.image_view_color_6);
        ImageView imageViewColor7 = (ImageView) dialog.findViewById(R.id.image_view_color_7);
        ImageView imageViewColor8 = (ImageView) dialog.findViewById(R.id.image_view_color_8);

        ((GradientDrawable) ((LayerDrawable) imageViewColor1.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle)).setColor(getResources().getColor(R.color.led_light_1));
        ((GradientDrawable) ((LayerDrawable) imageViewColor1.getBackground()).findDrawableByLayerId(R.id.shape_small_circle)).setColor(getResources().getColor(R.color.led_dark_1));
        ((GradientDrawable) ((LayerDrawable) imageViewColor2.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle)).setColor(getResources().getColor(R.color.led_light_2));
        ((GradientDrawable) ((LayerDrawable) imageViewColor2.getBackground()).findDrawableByLayerId(R.id.shape_small_circle)).setColor(getResources().getColor(R.color.led_dark_2));
        ((GradientDrawable) ((LayerDrawable) imageViewColor3.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle)).setColor(getResources().getColor(R.color.led_light_3));
        ((GradientDrawable) ((LayerDrawable) imageViewColor3.getBackground()).findDrawableByLayerId(R.id.shape_small_circle)).setColor(getResources().getColor(R.color.led_dark_3));
        ((GradientDrawable) ((LayerDrawable) imageViewColor4.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle)).setColor(getResources().getColor(R.color.led_light_4));
        ((GradientDrawable) ((LayerDrawable) imageViewColor4.getBackground()).findDrawableByLayerId(R.id.shape_small_circle)).setColor(getResources().getColor(R.color.led_dark_4));
        ((GradientDrawable) ((LayerDrawable) imageViewColor5.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle)).setColor(getResources().getColor(R.color.led_light_5));
        ((GradientDrawable) ((LayerDrawable) imageViewColor5.getBackground()).findDrawableByLayerId(R.id.shape_small_circle)).setColor(getResources().getColor(R.color.led_dark_5));
        ((GradientDrawable) ((LayerDrawable) imageViewColor6.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle)).setColor(getResources().getColor(R.color.led_light_6));
        ((GradientDrawable) ((LayerDrawable) imageViewColor6.getBackground()).findDrawableByLayerId(R.id.shape_small_circle)).setColor(getResources().getColor(R.color.led_dark_6));
        ((GradientDrawable) ((LayerDrawable) imageViewColor7.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle)).setColor(getResources().getColor(R.color.led_light_7));
        ((GradientDrawable) ((LayerDrawable) imageViewColor7.getBackground()).findDrawableByLayerId(R.id.shape_small_circle)).setColor(getResources().getColor(R.color.led_dark_7));
        ((GradientDrawable) ((LayerDrawable) imageViewColor8.getBackground()).findDrawableByLayerId(R.id.shape_medium_circle)).setColor(getResources().getColor(R.color.led_light_8));
        ((GradientDrawable) ((LayerDrawable) imageViewColor8.getBackground()).findDrawableByLayerId(R.id.shape_small_circle)).setColor(getResources().getColor(R.color.led_dark_8));

        // Maps the current color to its swatch layout in the same order as the listeners below.
        // Null preselects the first (blue) layout, matching setColorView's default. For example,
        // COLOR_VIOLET selects layoutColor5. An unrecognised non-null color leaves
        // viewSelectedColor null, so no swatch is highlighted.
        if (selectedColor == null) {
            viewSelectedColor = layoutColor1;
        } else if (selectedColor.equals(Color.COLOR_BLUE)) {
            viewSelectedColor = layoutColor1;
        } else if (selectedColor.equals(Color.COLOR_DARK_GREEN)) {
            viewSelectedColor = layoutColor2;
        } else if (selectedColor.equals(Color.COLOR_RED)) {
            viewSelectedColor = layoutColor3;
        } else if (selectedColor.equals(Color.COLOR_ORANGE)) {
            viewSelectedColor = layoutColor4;
        } else if (selectedColor.equals(Color.COLOR_VIOLET)) {
            viewSelectedColor = layoutColor5;
        } else if (selectedColor.equals(Color.COLOR_YELLOW)) {
            viewSelectedColor = layoutColor6;
        } else if (selectedColor.equals(Color.COLOR_GREEN)) {
            viewSelectedColor = layoutColor7;
        } else if (selectedColor.equals(Color.COLOR_GRAY)) {
            viewSelectedColor = layoutColor8;
        } else {
            viewSelectedColor = null;
        }

        // The highlight is a smoke gray circle set as the layout background. setBackground only
        // exists from API 16 (JELLY_BEAN), so older devices use setBackgroundDrawable.
        if (viewSelectedColor != null) {
            int sdk = android.os.Build.VERSION.SDK_INT;

            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                viewSelectedColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_layout_smoke_gray));
            } else {
                viewSelectedColor.setBackground(getResources().getDrawable(R.drawable.circle_layout_smoke_gray));
            }
        }

        // Each listener carries its swatch's color, the popup type and the layout to highlight.
        // The index matches both the painted pair and the preselection mapping.
        imageViewColor1.setOnClickListener(new ColorClicked(Color.COLOR_BLUE, colorType, layoutColor1));
        imageViewColor2.setOnClickListener(new ColorClicked(Color.COLOR_DARK_GREEN, colorType, layoutColor2));
        imageViewColor3.setOnClickListener(new ColorClicked(Color.COLOR_RED, colorType, layoutColor3));
        imageViewColor4.setOnClickListener(new ColorClicked(Color.COLOR_ORANGE, colorType, layoutColor4));
        imageViewColor5.setOnClickListener(new ColorClicked(Color.COLOR_VIOLET, colorType, layoutColor5));
        imageViewColor6.setOnClickListener(new ColorClicked(Color.COLOR_YELLOW, colorType, layoutColor6));
        imageViewColor7.setOnClickListener(new ColorClicked(Color.COLOR_GREEN, colorType, layoutColor7));
        imageViewColor8.setOnClickListener(new ColorClicked(Color.COLOR_GRAY, colorType, layoutColor8));

        TextView textViewMessage = (TextView) dialog.findViewById(R.id.text_view_message);
        // setText with an int treats it as a string resource id.
        textViewMessage.setText(popupMessage);

        Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
        // The working field already holds the chosen color, so OK only repaints the matching image
        // on the main screen. Nothing reaches the device until sync.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (colorType == COLOR_POPUP_TYPE_VAPE_COLOR) {
                    setColorView(vapeColor, imageViewVapeColor);
                } else {
                    setColorView(overDailyTargetSelectedColor, imageViewOverDailyTarget);
                }
                dialog.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
        // Both fields are restored, although only one could have changed. The main screen images
        // were never repainted, so there is nothing to redraw.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vapeColor = previousVapeColor;
                overDailyTargetSelectedColor = previousOverDailyTargetColor;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Moves the highlight from the previously selected layout to this one and writes the swatch's
     * color into the working field for the popup type. The shared viewSelectedColor field is what
     * connects one click to the next.
     */
    private class ColorClicked implements View.OnClickListener {

        private Color currentColor;
        private LinearLayout layoutColor;
        private int colorType;

        private ColorClicked(Color color, int colorType, LinearLayout layoutColor) {
            this.currentColor = color;
            this.colorType = colorType;
            this.layoutColor = layoutColor;
        }

        @Override
        public void onClick(View view) {
            int sdk = android.os.Build.VERSION.SDK_INT;
            // viewSelectedColor is null when the preselected color was not recognised, and then
            // there is no old highlight to clear.
            if (viewSelectedColor != null) {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewSelectedColor.setBackgroundDrawable(null);
                } else {
                    viewSelectedColor.setBackground(null);
                }
            }

            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                layoutColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_layout_smoke_gray));
            } else {
                layoutColor.setBackground(getResources().getDrawable(R.drawable.circle_layout_smoke_gray));
            }
            // Recorded so that the next swatch click in the same popup clears this highlight.
            viewSelectedColor = layoutColor;

            // Any type other than the vape-color code writes the over-daily-target color, matching
            // the OK button's check.
            if (colorType == COLOR_POPUP_TYPE_VAPE_COLOR) {
                vapeColor = currentColor;
            } else {
                overDailyTargetSelectedColor = currentColor;
            }
        }
    }

    /**
     * The four actions are exactly those that onReceive handles. The receiver is registered on the
     * activity, so onPause must unregister it from the same activity.
     */
    private void registerBluetoothSettingsReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_CONNECTED");
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_DISCONNECTED");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_USER_PREFERENCES");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_USER_PREFERENCES_SET");
        getActivity().registerReceiver(mBluetoothSettingsReceiver, intentFilter);
    }

    private void unregisterBluetoothSettingsReceiver() {
        getActivity().unregisterReceiver(mBluetoothSettingsReceiver);
    }

    /**
     * Clears the last read preferences before asking, so sync stays inactive until the fresh
     * values arrive. The call's result is not used here; new values enter only through the
     * preferences broadcast.
     */
    private void requestBluetoothData() {
        mLastReadUserPreferences = null;
        mBluetoothService.getUserPreferences();
    }
}
