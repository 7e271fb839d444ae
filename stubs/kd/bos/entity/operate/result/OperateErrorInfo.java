/*
 * Stand-in for the host platform: one error of an operation, tied to a row's pk.
 */
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

public class OperateErrorInfo {

    private final String message;

    private final ErrorLevel level;

    private final Object pkValue;

    private String errorCode;

    public OperateErrorInfo(String message, ErrorLevel level, Object pkValue) {
        this.message = message;
        this.level = level;
        this.pkValue = pkValue;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorLevel getLevel() {
        return level;
    }

    public Object getPkValue() {
        return pkValue;
    }

    @Override
    public String toString() {
        return "{pk=" + pkValue + ", level=" + level + ", code=" + errorCode + ", message=" + message + "}";
    }
}
