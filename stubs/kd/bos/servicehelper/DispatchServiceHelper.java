/*
 * Stand-in for the host platform: calls a method of another app's service; the services are the
 * stand-ins that stubs/ holds.
 */
package kd.bos.servicehelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.hr.hrcs.service.HRCSActivityService;

/**
 * This stub knows only the hrcs activity service, while the platform's dispatcher reaches the
 * services that other apps publish.
 */
public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put("hrmp.hrcs.IHRCSActivityService", new HRCSActivityService());
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        Object target = SERVICES.get(cloud + "." + app + "." + service);
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                try {
                    return candidate.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No method " + method + " on " + service);
    }
}
