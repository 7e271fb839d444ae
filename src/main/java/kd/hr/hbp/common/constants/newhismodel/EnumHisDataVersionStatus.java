/*
 * Gives each of three version states a one-character text code, which getStatus returns.
 */
package kd.hr.hbp.common.constants.newhismodel;

/**
 * 历史模型数据版本状态
 */
public enum EnumHisDataVersionStatus {
    TEMP("0"),
    TO_BE_EFFECT("1"),
    EFFECTING("2");

    private final String status;

    EnumHisDataVersionStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
