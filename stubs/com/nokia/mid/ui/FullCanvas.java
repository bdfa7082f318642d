/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no package registry serves.
 * A small replacement written for this project: an abstract MIDP Canvas that puts itself in
 * full-screen mode. GameCanvas uses nothing else of it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
