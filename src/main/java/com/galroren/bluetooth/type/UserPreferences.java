/*
 * Packs seven device settings into a 13-byte record and unpacks them again: three colors, three
 * on/off flags and one voltage. Parsing cuts the buffer into fixed slices and hands each slice to
 * the matching type's getInstanceFromByteArray. Serializing asks each part for its bytes and joins
 * them in the same order. The fields start as null and stay null until they are set through the
 * full constructor, the setters or a successful parse. Serializing does not run while any field is
 * still null.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class UserPreferences extends Type implements Serializable {
    private static final String TAG = UserPreferences.class.getName();

    /**
     * Slice offsets used by fromByteArray: vapeColor 0-2, dailyGoalColor 3-5, chargingColor 6-8,
     * the three flags at 9, 10 and 11, and maximumVoltage at 12.
     */
    private Color vapeColor = null;
    private Color dailyGoalColor = null;
    private Color chargingColor = null;
    private BooleanType enableOverGoalBuzzer = null;
    private BooleanType enableOverGoalLightChange = null;
    private BooleanType enableOverGoalTurnOff = null;
    private BTVoltage maximumVoltage = null;

    public UserPreferences(){}
    public UserPreferences(Color vapeColor, Color dailyGoalColor, Color chargingColor, BooleanType enableOverGoalBuzzer, BooleanType enableOverGoalLightChange, BooleanType enableOverGoalTurnOff, BTVoltage maximumVoltage){
        this.vapeColor = vapeColor;
        this.dailyGoalColor = dailyGoalColor;
        this.chargingColor = chargingColor;
        this.enableOverGoalBuzzer = enableOverGoalBuzzer;
        this.enableOverGoalLightChange = enableOverGoalLightChange;
        this.enableOverGoalTurnOff = enableOverGoalTurnOff;
        this.maximumVoltage = maximumVoltage;
    }

    public static UserPreferences getInstanceFromByteArray(byte[] buf){
        UserPreferences result = new UserPreferences();
        result.fromByteArray(buf);
        return result;
    }

    @Override
    public boolean fromByteArray(byte[] buf) {
        boolean result = false;
        // Any length other than 13 is rejected, and every field stays as it was.
        if (buf.length != 13){
            Log.e(TAG, "Try to initialize from a buffer of wrong size");
        } else {
            // The end index of copyOfRange is exclusive, so (0, 3) takes bytes 0, 1 and 2.
            this.vapeColor = Color.getInstanceFromByteArray(Arrays.copyOfRange(buf, 0, 3));
            this.dailyGoalColor = Color.getInstanceFromByteArray(Arrays.copyOfRange(buf, 3, 6));
            this.chargingColor = Color.getInstanceFromByteArray(Arrays.copyOfRange(buf, 6, 9));
            // Each flag and the voltage gets a one-byte slice.
            this.enableOverGoalBuzzer = BooleanType.getInstanceFromByteArray(Arrays.copyOfRange(buf, 9, 10));
            this.enableOverGoalLightChange = BooleanType.getInstanceFromByteArray(Arrays.copyOfRange(buf, 10, 11));
            this.enableOverGoalTurnOff = BooleanType.getInstanceFromByteArray(Arrays.copyOfRange(buf, 11, 12));
            this.maximumVoltage = BTVoltage.getInstanceFromByteArray(Arrays.copyOfRange(buf, 12, 13));
            result = true;
        }

        return result;
    }

    @Override
    public byte[] toByteArray() {
        byte[] result = null;
        // All seven parts are required; if any is missing, the method logs and returns null
        // instead of a partial record.
        if (vapeColor == null ||dailyGoalColor == null || chargingColor == null || enableOverGoalBuzzer == null || enableOverGoalLightChange == null || enableOverGoalTurnOff == null || maximumVoltage == null){
            Log.e(TAG, "Values not initialized");
        } else {
            // The buffer is sized from the parts' own byte counts, so the output is 13 bytes only
            // when each part serializes to the width of its slice. Each part's toByteArray is
            // called here and again when it is put.
            ByteBuffer bb = ByteBuffer.allocate(vapeColor.toByteArray().length + dailyGoalColor.toByteArray().length + chargingColor.toByteArray().length + enableOverGoalBuzzer.toByteArray().length + enableOverGoalLightChange.toByteArray().length + enableOverGoalTurnOff.toByteArray().length + maximumVoltage.toByteArray().length);
            // The put order must match the slice order in fromByteArray, or a record will not
            // round-trip.
            bb.put(this.vapeColor.toByteArray());
            bb.put(this.dailyGoalColor.toByteArray());
            bb.put(this.chargingColor.toByteArray());
            bb.put(this.enableOverGoalBuzzer.toByteArray());
            bb.put(this.enableOverGoalLightChange.toByteArray());
            bb.put(this.enableOverGoalTurnOff.toByteArray());
            bb.put(this.maximumVoltage.toByteArray());
            // allocate creates a backing array of exactly the capacity, so array() returns the
            // whole record with no spare bytes.
            result = bb.array();
        }
        return result;
    }

    public Color getVapeColor() {
        return vapeColor;
    }

    public void setVapeColor(Color vapeColor) {
        this.vapeColor = vapeColor;
    }

    public Color getDailyGoalColor() {
        return dailyGoalColor;
    }

    public void setDailyGoalColor(Color dailyGoalColor) {
        this.dailyGoalColor = dailyGoalColor;
    }

    public Color getChargingColor() {
        return chargingColor;
    }

    public void setChargingColor(Color chargingColor) {
        this.chargingColor = chargingColor;
    }

    public BooleanType getEnableOverGoalBuzzer() {
        return enableOverGoalBuzzer;
    }

    public void setEnableOverGoalBuzzer(BooleanType enableOverGoalBuzzer) {
        this.enableOverGoalBuzzer = enableOverGoalBuzzer;
    }

    public BooleanType getEnableOverGoalLightChange() {
        return enableOverGoalLightChange;
    }

    public void setEnableOverGoalLightChange(BooleanType enableOverGoalLightChange) {
        this.enableOverGoalLightChange = enableOverGoalLightChange;
    }

    public BooleanType getEnableOverGoalTurnOff() {
        return enableOverGoalTurnOff;
    }

    public void setEnableOverGoalTurnOff(BooleanType enableOverGoalTurnOff) {
        this.enableOverGoalTurnOff = enableOverGoalTurnOff;
    }

    public BTVoltage getMaximumVoltage() {
        return maximumVoltage;
    }

    public void setMaximumVoltage(BTVoltage maximumVoltage) {
        this.maximumVoltage = maximumVoltage;
    }
}
