/*
 * Thin static wrappers over Apache Commons Lang StringUtils. Both null and "" count as empty, and
 * equals treats two nulls as equal.
 */
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具
 */
public class HRStringUtils {

    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }

    public static boolean equals(String first, String second) {
        return StringUtils.equals(first, second);
    }
}
