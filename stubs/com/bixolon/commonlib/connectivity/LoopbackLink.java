// Part of the stand-in for the vendor common library's printer links: the Bluetooth, Bluetooth LE
// and USB links reach the printer stand-in on the loopback, at the port that the system property
// "standin.printer.port" names; the address is kept for the Bluetooth device name.
package com.bixolon.commonlib.connectivity;

import android.content.Context;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public abstract class LoopbackLink extends ConnectivityManager {

    public static final String PORT_PROPERTY = "standin.printer.port";

    protected LoopbackLink(Context context) {
        super(context);
    }

    @Override
    protected InetSocketAddress endpoint(String address, int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT_PROPERTY, port));
    }
}
