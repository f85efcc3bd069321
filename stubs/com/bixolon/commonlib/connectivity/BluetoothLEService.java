// Stand-in for the vendor common library's Bluetooth Low Energy link, which this machine lacks: it reaches the
// printer stand-in on the loopback (see LoopbackLink).
package com.bixolon.commonlib.connectivity;

import android.content.Context;

public class BluetoothLEService extends LoopbackLink {

    public BluetoothLEService(Context context) {
        super(context);
    }

    @Override
    public int getConnectionType() {
        return 3;
    }
}
