/*
 * RGB colour exchanged as three unsigned bytes in red, green, blue order, with named preset
 * colours and defaults built from them. Components stay null until set by the three-argument
 * constructor or by fromByteArray.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;

public class Color extends Type implements Serializable {
	
	private static final String TAG = Color.class.getName();
	
	/**
	 * Constructor arguments are red, green, blue, matching the byte order on the wire.
	 */
	public static final Color COLOR_DARK_GREEN = new Color(0x35, 0xA0, 0x45);
	public static final Color COLOR_BLUE = new Color(0, 0, 0xFF);
	public static final Color COLOR_RED = new Color(255, 0, 0);
	public static final Color COLOR_ORANGE = new Color(255, 160, 0);
	public static final Color COLOR_VIOLET = new Color(153, 50, 204);
	public static final Color COLOR_YELLOW = new Color(255, 255, 0);
	public static final Color COLOR_GREEN = new Color(0, 255, 0);
	public static final Color COLOR_GRAY = new Color(0xD0, 0xBE, 0xBE);
	
	/**
	 * The defaults reuse the preset instances, so each default is the same object as its preset.
	 */
	public static final Color DEFAULT_VAPE_COLOR = COLOR_YELLOW;
	public static final Color DEFAULT_CHARGING_COLOR = COLOR_RED;
	public static final Color DEFAULT_OVER_DAILY_TARGET_COLOR = COLOR_ORANGE;

	private Integer red = null;
	private Integer blue = null;
	private Integer green = null;
	
	public Color() {
		
	}
	
	public Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
	
	public static Color getInstanceFromByteArray(byte[] buffer) {
		Color instance = new Color();
		instance.fromByteArray(buffer);
		return instance;
	}
	
	@Override
	public boolean fromByteArray(byte[] buffer) {
		// Any length other than three is rejected and leaves the components unchanged; bytes are
		// read unsigned, so 0xA0 gives 160.
		if (buffer.length != 3) {
			Log.e(TAG, "Try to initialize from a buffer of wrong size");
			return false;
		}
		red = buffer[0] & 0xFF;
		green = buffer[1] & 0xFF;
		blue = buffer[2] & 0xFF;
		return true;
	}

	@Override
	public byte[] toByteArray() {
		byte tmpBuffer[] = {(byte) red.intValue(),(byte) green.intValue(), (byte) blue.intValue()};
		return tmpBuffer;
	}

	@Override
	public boolean equals(Object value) {
		if (!(value instanceof Color)) {
			return false;
		}
		Color color = (Color) value;
		// Compares component by component, treating null as equal to null, so two colours made
		// with the empty constructor are equal.
		return (same(color.getRed(), this.red) && same(color.getGreen(), this.green) && same(color.getBlue(), this.blue));
	}

	private static boolean same(Integer a, Integer b) {
		return a == null ? b == null : a.equals(b);
	}

	public Integer getRed() {
		return red;
	}
	
	public Integer getBlue() {
		return blue;
	}
	
	public Integer getGreen() {
		return green;
	}
	
}
