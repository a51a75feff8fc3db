/*
 * Immutable event holding one flag, set at construction and read through isExit.
 */
package com.lorrarex.zeus.event;

public class ExitAppEvent {
    private final boolean exit;

    public ExitAppEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }
}
