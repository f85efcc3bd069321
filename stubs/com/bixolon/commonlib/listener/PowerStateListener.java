// Stand-in for the vendor common library's listener of a printer link's power state.
package com.bixolon.commonlib.listener;

public interface PowerStateListener {

    void powerStateOccurred(PowerStateEvent powerStateEvent);
}
