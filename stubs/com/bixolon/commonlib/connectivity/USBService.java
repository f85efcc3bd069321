// Stand-in for the vendor common library's USB link, which this machine lacks: it reaches the
// printer stand-in on the loopback (see LoopbackLink).
package com.bixolon.commonlib.connectivity;

import android.content.Context;

public class USBService extends LoopbackLink {

    public USBService(Context context) {
        super(context);
    }

    @Override
    public int getConnectionType() {
        return 2;
    }
}
