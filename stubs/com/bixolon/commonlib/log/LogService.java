// Stand-in for the vendor common library's logger: writes to android.util.Log. The first argument
// is the caller's log level, which android.util.Log has no use for.
package com.bixolon.commonlib.log;

import android.util.Log;

public class LogService {

    public static void LogD(int level, String tag, String message) {
        Log.d(tag, message);
    }

    public static void LogI(int level, String tag, String message) {
        Log.i(tag, message);
    }

    public static void LogE(int level, String tag, String message) {
        Log.e(tag, message);
    }
}
