// Stand-in for the vendor common library's Ethernet and Wi-Fi link: a TCP socket to address:port.
package com.bixolon.commonlib.connectivity;

import android.content.Context;

import java.net.InetSocketAddress;

public class NetworkService extends ConnectivityManager {

    public NetworkService(Context context) {
        super(context);
    }

    @Override
    protected InetSocketAddress endpoint(String address, int port) {
        return new InetSocketAddress(address, port);
    }

    @Override
    public int getConnectionType() {
        return 1;
    }
}
