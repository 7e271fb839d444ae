/*
 * Pairs the incoming rows that share one list of logical key values with that key's stored
 * timeline rows; TimeLineServiceUtil builds the groups and TimelineOpHandler consumes them.
 */
package kd.hr.hbp.business.domain.model.timeline;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 同一逻辑主键的数据及其已存的时间轴
 */
public class TimelineDataGroup {

    private final List<Object> logicKeyValues;

    private final List<DynamicObject> dataList;

    /**
     * buildTimeLineDataGroups fills this list after construction, so it must be a modifiable list.
     */
    private final List<DynamicObject> timeline;

    public TimelineDataGroup(List<Object> logicKeyValues, List<DynamicObject> dataList, List<DynamicObject> timeline) {
        this.logicKeyValues = logicKeyValues;
        this.dataList = dataList;
        this.timeline = timeline;
    }

    public List<Object> getLogicKeyValues() {
        return logicKeyValues;
    }

    public List<DynamicObject> getDataList() {
        return dataList;
    }

    public List<DynamicObject> getTimeline() {
        return timeline;
    }
}
