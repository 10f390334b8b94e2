/*
 * Holds a screen index, a cell position and an id, each -1 until set. The copy constructor copies
 * all four fields, and setPosition changes the position but keeps the id.
 */
package com.huawei.android.launcher;

public class ScreenInfo {
    int screen;
    int cellX;
    int cellY;
    int id;

    ScreenInfo() {
        screen = -1;
        cellX = -1;
        cellY = -1;
        id = -1;
    }

    ScreenInfo(ScreenInfo screeninfo) {
        screen = -1;
        cellX = -1;
        cellY = -1;
        id = -1;
        cellX = screeninfo.cellX;
        cellY = screeninfo.cellY;
        screen = screeninfo.screen;
        id = screeninfo.id;
    }

    public void setPosition(int currentScreen, int currentCellX,
            int currentCellY) {
        cellX = currentCellX;
        cellY = currentCellY;
        screen = currentScreen;
    }
}
