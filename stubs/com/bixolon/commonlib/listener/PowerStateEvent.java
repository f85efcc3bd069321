// Stand-in for the vendor common library's power state event: 1001 is a link that dropped, and
// threadException is true when the link's reader thread found it gone.
package com.bixolon.commonlib.listener;

public class PowerStateEvent {

    private final int powerState;
    private final boolean threadException;

    public PowerStateEvent(int powerState, boolean threadException) {
        this.powerState = powerState;
        this.threadException = threadException;
    }

    public int getPowerState() {
        return powerState;
    }

    public boolean getThreadException() {
        return threadException;
    }
}
