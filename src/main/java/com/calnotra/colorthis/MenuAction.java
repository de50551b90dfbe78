/*
 * Lists five menu commands; getAll returns a fresh array on every call.
 */
package com.calnotra.colorthis;

public enum MenuAction {
    LOAD,
    PRINT,
    PDF,
    LICENSE,
    ABOUT;

    public static MenuAction[] getAll() {
        return MenuAction.values().clone();
    }
}
