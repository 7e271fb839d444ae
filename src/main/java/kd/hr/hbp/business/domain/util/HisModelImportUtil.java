/*
 * Recognises the two override import types by an exact, case-sensitive match, and derives a
 * per-user cache key suffix from the current user id on the request context.
 */
package kd.hr.hbp.business.domain.util;

import kd.bos.context.RequestContext;

/**
 * 历史模型导入
 */
public class HisModelImportUtil {

    public static boolean isOverride(String importType) {
        return "override".equals(importType);
    }

    public static boolean isOverrideNew(String importType) {
        return "overridenew".equals(importType);
    }

    public static String getImportCacheKeySuffix() {
        return String.valueOf(RequestContext.get().getCurrUserId());
    }
}
