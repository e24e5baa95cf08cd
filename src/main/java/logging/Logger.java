/*
 * Static wrappers over android.util.Log; info always tags with "Logger", and error logs an empty
 * message beside the throwable.
 */
package logging;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void info(String msg) { Log.i("Logger", msg); }
    public static void warn(String tag, Throwable throwable) { Log.w(tag, throwable); }
    public static void error(String tag, Throwable throwable) { Log.e(tag, "", throwable); }
}
