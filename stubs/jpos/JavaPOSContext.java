// Stand-in for the host's JavaPOS layer class of the same name: holds the Android Context that the
// application hands in, for the services that open a printer link.
package jpos;

import android.content.Context;

public class JavaPOSContext {

    private static final JavaPOSContext INSTANCE = new JavaPOSContext();

    private Context context;

    public static JavaPOSContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
