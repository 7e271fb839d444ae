/*
 * Splits rows into TimelineDataGroups by the values of the comma-separated logical key fields, in
 * the order each key is first seen, and can fill each group's timeline with the stored rows for
 * that key.
 */
package kd.hr.hbp.business.service.timeline.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.timeline.TimelineDataGroup;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 时间轴数据分组
 */
public class TimeLineServiceUtil {

    /**
     * 按逻辑主键分组，并带上每组已存的时间轴
     */
    public static List<TimelineDataGroup> buildTimeLineDataGroups(String entityNumber, String logicKey, List<DynamicObject> dynamicObjectList) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityNumber);
        // The order of fields in logicKey fixes the order of the key values, so filters[i] pairs
        // field i with value i.
        String[] logicKeyFields = logicKey.split(",");
        List<TimelineDataGroup> groups = buildTimeLineDataGroupsNoTimeline(logicKey, dynamicObjectList);
        for (TimelineDataGroup group : groups) {
            QFilter[] filters = new QFilter[logicKeyFields.length];
            for (int i = 0; i < logicKeyFields.length; i++) {
                filters[i] = new QFilter(logicKeyFields[i], "=", group.getLogicKeyValues().get(i));
            }
            // Loads id, bsed, bsled and the key fields, and appends them to the group's list,
            // which buildTimeLineDataGroupsNoTimeline creates as a modifiable ArrayList.
            group.getTimeline().addAll(Arrays.asList(serviceHelper.query("id,bsed,bsled," + logicKey, filters)));
        }
        return groups;
    }

    /**
     * 按逻辑主键分组，不查已存的时间轴
     */
    public static List<TimelineDataGroup> buildTimeLineDataGroupsNoTimeline(String logicKey, List<DynamicObject> dynamicObjectList) {
        String[] logicKeyFields = logicKey.split(",");
        // List keys compare element by element with equals, so rows with equal key values land in
        // one group, and the LinkedHashMap keeps the groups in first-seen order. For example, with
        // key person, rows for persons 1, 2 and 1 give group [1] with two rows and group [2] with
        // one.
        Map<List<Object>, List<DynamicObject>> mapLogicKeyData = new LinkedHashMap<>();
        for (DynamicObject dynamicObject : dynamicObjectList) {
            List<Object> logicKeyValues = Arrays.stream(logicKeyFields).map(dynamicObject::get).collect(Collectors.toList());
            mapLogicKeyData.computeIfAbsent(logicKeyValues, key -> new ArrayList<>()).add(dynamicObject);
        }
        return mapLogicKeyData.entrySet().stream()
                .map(entry -> new TimelineDataGroup(entry.getKey(), entry.getValue(), new ArrayList<>()))
                .collect(Collectors.toList());
    }
}
