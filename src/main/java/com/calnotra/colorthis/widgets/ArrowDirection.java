/*
 * The four sides a balloon's arrow can be on; copyValues returns a new array of them.
 */
package com.calnotra.colorthis.widgets;

public enum ArrowDirection {
	UP,
	RIGHT,
	DOWN,
	LEFT;
	
	public static ArrowDirection[] copyValues() {
		return values().clone();
	}
}
