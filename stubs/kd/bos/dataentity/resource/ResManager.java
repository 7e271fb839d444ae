/*
 * Stand-in for the host platform: resource texts; it gives back the default text.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String defaultText, String key, String project, Object... args) {
        return defaultText;
    }
}
