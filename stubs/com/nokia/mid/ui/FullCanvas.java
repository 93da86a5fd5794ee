package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for FullCanvas of Nokia's UI API, which no registry serves: a MIDP Canvas that runs
 * full screen, with no soft-key area.
 */
public abstract class FullCanvas extends Canvas
{
    /**
     * This stub still accepts commands, unlike Nokia's FullCanvas, whose addCommand throws
     * IllegalStateException.
     */
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
