/*
 * Robolectric tests of the emulated e-cigarette after it has been added. They cover what the app
 * reads from it, the puffs it collects and then clears, the sweet-spot voltage, the alert
 * settings, a daily puff target, the locate buzzer and a dropped link. Most tests start from
 * DeviceSteps.connected, or from signedIn followed by addDevice when the device must be set up
 * first, and then work the fragment shown in MainActivity's body. Outcomes are checked on the
 * emulated device, in the backend store, in the offline dashboard and in toasts. Because so much
 * of the work is asynchronous, most checks poll with Hosts.await rather than asserting at once.
 */
package com.galroren.ui.deviceSettings;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.hosts.backend.Store;
import com.galroren.hosts.device.EcigDevice;
import com.galroren.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static com.galroren.ui.deviceSettings.DeviceSteps.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The e-cigarette once added: what the app reads from it, the puffs it collects, and the device
 * screens that drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * One backend serves every test in the class; separate emails keep their users and devices
     * apart.
     */
    @BeforeClass
    public static void startBackend() {
        Hosts.backend();
    }

    @Test
    public void readsLevelFirmwareVoltageAndResistanceAfterConnecting() throws Exception {
        EcigDevice[] ecig = new EcigDevice[1];
        MainActivity main = DeviceSteps.signedIn("device-read@galroren.example", ecig);
        // The readings are set on the device before it is added, so the first connection is what
        // reads them.
        ecig[0].setBatteryLevel(64);
        ecig[0].setFirmwareVersion("2.0.7");
        ecig[0].setVoltage(3.6);
        ecig[0].setResistance(1.8);
        DeviceSteps.openDeviceScreen(main);
        DeviceSteps.addDevice(main, ecig[0]);

        // The backend device record fills in asynchronously after it first appears, so the test
        // waits until it has a firmware version and at least one of each measure.
        final Store.Device device = AddDeviceTest.awaitDevice("device-read@galroren.example");
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2.0.7".equals(device.firmwareVersion) && !device.batteryLevels.isEmpty()
                        && !device.voltages.isEmpty() && !device.resistances.isEmpty();
            }
        });
        // Only the newest entry of each measure is checked. A delta of 0 is safe here because 64
        // is an exact value.
        assertEquals(64, last(device.batteryLevels), 0);
        assertEquals(3.6, last(device.voltages), 0.001);
        assertEquals(1.8, last(device.resistances), 0.001);
        // The device screen shows the level as "Battery 64%" once the reading arrives.
        final TextView level = (TextView) screen(main).getView().findViewById(R.id.text_view_battery_level);
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return level.getText().toString().equals("Battery 64%");
            }
        });
    }

    @Test
    public void collectsTheStoredPuffsIntoTodayThenClearsTheDevice() throws Exception {
        EcigDevice[] ecig = new EcigDevice[1];
        MainActivity main = DeviceSteps.signedIn("device-puffs@galroren.example", ecig);
        // Three puffs are stored on the device before it is added, so the first sync collects
        // them.
        ecig[0].addPuffs(3);
        DeviceSteps.openDeviceScreen(main);
        DeviceSteps.addDevice(main, ecig[0]);

        // A storage-reset command at index 0 must arrive within 5 s, and the device's store must
        // then be empty.
        assertTrue(ecig[0].awaitCommand(EcigDevice.CMD_RESET_STORAGE, 0, 5000));
        assertTrue(ecig[0].getStoredPuffs().isEmpty());
        final long userId = Hosts.backend().store().userByEmail("device-puffs@galroren.example").id;
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Hosts.backend().store().consumptions(userId).size() == 3;
            }
        });
        // Each collected puff is sent to the backend as a "puff" declared by "device", with a
        // duration of 3.
        for (Store.Consumption puff : Hosts.backend().store().consumptions(userId)) {
            assertEquals("puff", puff.consumptionType);
            assertEquals("device", puff.declarationType);
            assertEquals(Integer.valueOf(3), puff.duration);
        }
        // The newest daily entry is today's, and it must count all three puffs.
        List<DailyConsumption> days = Registry.iProvideOfflineDashboard().get().getDashboard().getDailyConsumptions();
        assertEquals(3, days.get(days.size() - 1).getNrOfPuffs());
    }

    @Test
    public void theSweetSpotVoltageIsSetOnTheDevice() throws Exception {
        EcigDevice[] ecig = new EcigDevice[1];
        MainActivity main = DeviceSteps.signedIn("device-sweet@galroren.example", ecig);
        // The resistance and voltage are set before the device is added, so the sweet-spot screen
        // opens with these readings.
        ecig[0].setResistance(2.0);
        ecig[0].setVoltage(3.1);
        DeviceSteps.openDeviceScreen(main);
        DeviceSteps.addDevice(main, ecig[0]);
        final SweetSpotFragment sweetSpot = (SweetSpotFragment) DeviceSteps.tap(main, R.id.layout_sweet_spot);
        // The OK button becomes visible only once the screen has the device's values, so the text
        // views are read after it.
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sweetSpot.buttonOk.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("3.8 V", sweetSpot.textViewMaxVoltage.getText().toString());

        // Two right-key presses move the voltage from the device's 3.1 V to 3.3 V, which is 0.1 V
        // per step.
        for (int i = 0; i < 2; i++) {
            sweetSpot.seekBarVoltage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals("3.3 V", sweetSpot.textViewVoltageValue.getText().toString());
        sweetSpot.buttonOk.performClick();

        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Your sweet spot was saved.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The device must hold both the chosen voltage and the displayed maximum.
        assertEquals(3.3, ecig[0].getVoltage(), 0.001);
        assertEquals(3.8, ecig[0].getMaximumVoltage(), 0.001);
    }

    @Test
    public void theAlertSettingsAreSyncedToTheDevice() throws Exception {
        EcigDevice[] ecig = new EcigDevice[1];
        MainActivity main = DeviceSteps.connected("device-alerts@galroren.example", ecig);
        final NotificationSettingsFragment alerts = (NotificationSettingsFragment) DeviceSteps.tap(main, R.id.layout_notification_settings);
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alerts.syncButton.getVisibility() == View.VISIBLE;
            }
        });
        // The switches start with the buzzer off and the LED colour alert on, and each tap below
        // flips one of them.
        assertFalse(alerts.switchBuzzerAlert.isChecked());
        assertTrue(alerts.switchLedColorAlert.isChecked());

        pickColor(alerts.getView().findViewById(R.id.layout_device_parameters_normal_use_input), R.id.image_view_color_1);
        pickColor(alerts.getView().findViewById(R.id.linear_layout_over_daily_target), R.id.image_view_color_5);
        // A colour tapped in a popup that is then cancelled is not sent.
        click(alerts.getView().findViewById(R.id.layout_device_parameters_normal_use_input));
        // The colour popup is fetched as the latest dialog because it opens on top of the settings
        // screen.
        Dialog popup = ShadowDialog.getLatestDialog();
        click(popup.findViewById(R.id.image_view_color_3));
        click(popup.findViewById(R.id.button_cancel));
        click(alerts.switchBuzzerAlert);
        click(alerts.switchLedColorAlert);
        click(alerts.syncButton);

        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Your settings were sent to your e-cigarette.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The colours are RGB triples as the device holds them after the sync.
        assertArrayEquals(new int[] {0, 0, 255}, ecig[0].getVapeColor());
        assertArrayEquals(new int[] {153, 50, 204}, ecig[0].getDailyGoalColor());
        assertArrayEquals(new int[] {255, 0, 0}, ecig[0].getChargingColor());
        // The buzzer ends up on and the light change off, which matches the flipped switches.
        assertTrue(ecig[0].isOverGoalBuzzer());
        assertFalse(ecig[0].isOverGoalLightChange());
        assertFalse(ecig[0].isOverGoalTurnOff());
        assertEquals(3.3, ecig[0].getMaximumVoltage(), 0.001);
    }

    @Test
    public void aDailyPuffTargetSetOnTheDashboardReachesTheDevice() throws Exception {
        final EcigDevice[] ecig = new EcigDevice[1];
        MainActivity main = DeviceSteps.connected("device-target@galroren.example", ecig);
        // The dashboard is row 0 of the drawer; the target dialog is opened from there.
        DeviceSteps.tapDrawerRow(main, DeviceSteps.DRAWER_DASHBOARD_ROW);
        screen(main).getView().findViewById(R.id.dashboard_target).performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the puff row switches the dialog to a puff target before 120 is typed.
        dialog.findViewById(R.id.linear_layout_target_puff).performClick();
        ((EditText) dialog.findViewById(R.id.edit_text_target_puffs)).setText("120");
        dialog.findViewById(R.id.button_ok).performClick();

        // The target reaches the device asynchronously, so the test waits for its daily goal to
        // read 120.
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ecig[0].getDailyGoal() == 120;
            }
        });
    }

    @Test
    public void locatingBuzzesWhilePressed() throws Exception {
        EcigDevice[] ecig = new EcigDevice[1];
        MainActivity main = DeviceSteps.connected("device-locate@galroren.example", ecig);
        View buzzer = DeviceSteps.tap(main, R.id.layout_locate_device).getView().findViewById(R.id.button_buzzer);

        // Pressing down must start buzzing and lifting must stop it. The first buzzer commands
        // sent are at indexes 0 and 1.
        touch(buzzer, MotionEvent.ACTION_DOWN);
        assertTrue(ecig[0].awaitCommand(EcigDevice.CMD_SET_BUZZER, 0, 3000));
        awaitBuzzer(ecig[0], true);
        touch(buzzer, MotionEvent.ACTION_UP);
        assertTrue(ecig[0].awaitCommand(EcigDevice.CMD_SET_BUZZER, 1, 3000));
        awaitBuzzer(ecig[0], false);

        // A press the system takes back ends the buzzing too.
        touch(buzzer, MotionEvent.ACTION_DOWN);
        awaitBuzzer(ecig[0], true);
        touch(buzzer, MotionEvent.ACTION_CANCEL);
        assertTrue(ecig[0].awaitCommand(EcigDevice.CMD_SET_BUZZER, 3, 3000));
        awaitBuzzer(ecig[0], false);
    }

    @Test
    public void aDroppedLinkLeavesTheDeviceScreen() throws Exception {
        EcigDevice[] ecig = new EcigDevice[1];
        final MainActivity main = DeviceSteps.connected("device-drop@galroren.example", ecig);
        assertTrue(DeviceSteps.tap(main, R.id.layout_locate_device) instanceof LocateDeviceFragment);

        // Detaching the device drops the link, and the app must leave the locate screen with a
        // toast.
        ecig[0].detach();
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen(main) instanceof DeviceSettingsFragment;
            }
        });
        assertEquals("The connection to your e-cigarette was lost.", ShadowToast.getTextOfLatestToast());
    }

    /** Opens a colour choice, taps a colour and confirms it. */
    private static void pickColor(View choice, int color) {
        // Each tap is followed by an idle, so the popup is shown before it is read and closed
        // before the next tap.
        click(choice);
        Dialog popup = ShadowDialog.getLatestDialog();
        click(popup.findViewById(color));
        click(popup.findViewById(R.id.button_ok));
    }

    /** A tap, then the frame after it (a tap's debouncing lasts until then). */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The newest measure is last; the list must not be empty, which the callers make sure of by
     * awaiting it first.
     */
    private static double last(List<Store.Measure> measures) {
        return measures.get(measures.size() - 1).value;
    }

    private static void touch(View view, int action) {
        // Down time and event time are both the current uptime, and the touch lands at the view's
        // centre.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void awaitBuzzer(final EcigDevice ecig, final boolean on) throws Exception {
        // Polls the emulated device until its buzzer is in the wanted state.
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ecig.isBuzzerOn() == on;
            }
        });
    }
}
