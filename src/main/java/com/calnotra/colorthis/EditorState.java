/*
 * Three editor states; copyValues returns a new array of them.
 */
package com.calnotra.colorthis;

enum EditorState { INIT, DRAG_TEXT, NORMAL;

	public static EditorState[] copyValues()
	{
	    return values().clone();
	}
}
