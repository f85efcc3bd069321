// Stand-in for the vendor common library's Bluetooth (classic) link, which this machine lacks: it reaches the
// printer stand-in on the loopback (see LoopbackLink).
package com.bixolon.commonlib.connectivity;

import android.content.Context;

public class BluetoothService extends LoopbackLink {

    public BluetoothService(Context context) {
        super(context);
    }

    @Override
    public int getConnectionType() {
        return 0;
    }
}
