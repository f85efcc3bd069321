// Stand-in for the vendor common library's listener of what a printer link reads.
package com.bixolon.commonlib.listener;

public interface PortReadListener {

    void portReadOccurred(PortReadEvent portReadEvent);
}
