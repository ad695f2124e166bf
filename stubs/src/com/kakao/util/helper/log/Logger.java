// Stand-in (named in README.md) for the logger of Kakao's SDK.
package com.kakao.util.helper.log;

import android.util.Log;

/**
 * Stand-in for the logger of Kakao's SDK, which no registry serves: the called member only,
 * formatting as String.format does and writing to android.util.Log.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
