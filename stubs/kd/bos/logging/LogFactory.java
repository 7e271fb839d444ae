/*
 * Stand-in for the host platform: gives the log of a class.
 */
package kd.bos.logging;

import java.util.logging.Logger;

public class LogFactory {

    static {
        System.getProperties().putIfAbsent("java.util.logging.SimpleFormatter.format", "%4$s %3$s: %5$s%n");
    }

    public static Log getLog(Class<?> type) {
        return new Log(Logger.getLogger(type.getName()));
    }
}
