/*
 * Immutable event whose color is a resource id, handed to subscribers unchanged through getColor.
 */
package com.lorrarex.zeus.event;

/**
 * Asks InputActivity to tint the status bar with a colour resource.
 */
public class ChangeStatusBarEvent {
    private final int color;

    public ChangeStatusBarEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
