/*
 * Holds the logical key fields, in the comma-separated form that TimeLineServiceUtil splits, and
 * the timeline model type that selects how TimelineOpHandler treats gaps and overlaps.
 */
package kd.hr.hbp.business.service.timeline.dao;

import kd.hr.hbp.common.constants.timeline.TimelineModelTypeEnum;

/**
 * 实体的时间轴配置
 */
public class TimelineEntityConf {

    /**
     * 逻辑主键，字段标识以逗号分隔
     */
    private final String logicKey;

    private final TimelineModelTypeEnum modelType;

    public TimelineEntityConf(String logicKey, TimelineModelTypeEnum modelType) {
        this.logicKey = logicKey;
        this.modelType = modelType;
    }

    public String getLogicKey() {
        return logicKey;
    }

    public TimelineModelTypeEnum getModelType() {
        return modelType;
    }
}
