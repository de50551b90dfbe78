/*
 * Maps each EditorState ordinal to a switch case number: DRAG_TEXT to 1 and NORMAL to 2, while
 * INIT keeps 0, as does any constant missing at run time.
 */
package com.calnotra.colorthis;

final class StateSwitchMap
{

    static final int[] $SwitchMap$com$calnotra$colorthis$EditorState = new int[EditorState.copyValues().length];

    static 
    {
        try
        {
            $SwitchMap$com$calnotra$colorthis$EditorState[EditorState.DRAG_TEXT.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$calnotra$colorthis$EditorState[EditorState.NORMAL.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
    }
}
