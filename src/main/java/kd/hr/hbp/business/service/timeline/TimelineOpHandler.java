/*
 * Applies timeline saves and deletes for one entity according to the configured model type. For a
 * save, each group's stored timeline is merged with the incoming rows, sorted by start date and
 * checked pair by pair; any error stops all writing, and the no-interruption model also ends each
 * version on the day before the next one starts. Deletes remove the given ids and, under the
 * no-interruption model, hand each removed version's end date to the version before it.
 */
package kd.hr.hbp.business.service.timeline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.timeline.TimelineDataGroup;
import kd.hr.hbp.business.domain.model.timeline.TimelineHandlerResult;
import kd.hr.hbp.business.service.timeline.dao.TimelineEntityConf;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.timeline.TimelineModelTypeEnum;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 按时间轴模型类型处理新增、修改、删除
 */
public class TimelineOpHandler implements ITimelineHandler {

    private final HRBaseServiceHelper serviceHelper;

    private final TimelineModelTypeEnum modelType;

    public TimelineOpHandler(String entityNumber, TimelineEntityConf entityConf) {
        this.serviceHelper = new HRBaseServiceHelper(entityNumber);
        this.modelType = entityConf.getModelType();
    }

    /**
     * Adding and modifying share saveBatch, because both end in checking and saving the merged
     * timeline.
     */
    @Override
    public TimelineHandlerResult addBatch(List<TimelineDataGroup> timelineDataGroups) {
        return saveBatch(timelineDataGroups);
    }

    @Override
    public TimelineHandlerResult modifyBatch(List<TimelineDataGroup> timelineDataGroups) {
        return saveBatch(timelineDataGroups);
    }

    @Override
    public TimelineHandlerResult deleteBatch(List<TimelineDataGroup> timelineDataGroups) {
        Set<DynamicObject> saveSet = new LinkedHashSet<>();
        Set<Long> deleteIds = new LinkedHashSet<>();
        for (TimelineDataGroup group : timelineDataGroups) {
            Set<Long> groupDeleteIds = group.getDataList().stream().map(data -> data.getLong("id")).collect(Collectors.toSet());
            deleteIds.addAll(groupDeleteIds);
            if (modelType != TimelineModelTypeEnum.NOINTERRUPTION_NOOVERLAP) {
                continue;
            }
            // 不可中断：被删版本的结束日期交给前一个版本
            DynamicObject previous = null;
            // previous tracks the latest version that is kept, so each deleted version in a run
            // passes its end to that one and the last end wins. For example, a kept
            // 2026-01-01..03-31 followed by a deleted 04-01..06-30 gets the end 06-30; a deleted
            // first version has no previous, so nothing is extended.
            for (DynamicObject version : sortByStartDate(group.getTimeline())) {
                if (!groupDeleteIds.contains(version.getLong("id"))) {
                    previous = version;
                } else if (previous != null) {
                    previous.set("bsled", version.getDate("bsled"));
                    saveSet.add(previous);
                }
            }
        }
        serviceHelper.deleteByFilter(new QFilter[]{new QFilter("id", "in", deleteIds)});
        serviceHelper.save(saveSet.toArray(new DynamicObject[0]));
        // Delete always reports success, because no check runs on this path.
        return new TimelineHandlerResult();
    }

    private TimelineHandlerResult saveBatch(List<TimelineDataGroup> timelineDataGroups) {
        TimelineHandlerResult result = new TimelineHandlerResult();
        Set<DynamicObject> saveSet = new LinkedHashSet<>();
        for (TimelineDataGroup group : timelineDataGroups) {
            // A stored version with the id of an incoming row is replaced by that row, so a
            // modified version is not counted twice in the merged timeline.
            Set<Long> dataIds = group.getDataList().stream().map(data -> data.getLong("id")).collect(Collectors.toSet());
            List<DynamicObject> timeline = group.getTimeline().stream().filter(version -> !dataIds.contains(version.getLong("id"))).collect(Collectors.toList());
            timeline.addAll(group.getDataList());
            timeline = sortByStartDate(timeline);
            saveSet.addAll(group.getDataList());
            for (int i = 1; i < timeline.size(); i++) {
                DynamicObject previous = timeline.get(i - 1);
                Date nextStartDate = timeline.get(i).getDate("bsed");
                Date previousEndDate = previous.getDate("bsled");
                // Under INTERRUPTION_NOOVERLAP gaps are allowed, but the previous end must fall
                // before the next start; a null end, or an end on or after the next start, is an
                // overlap. For example, 01-01..06-30 followed by 03-01..04-30 fails because 06-30
                // is on or after 03-01.
                if (modelType == TimelineModelTypeEnum.INTERRUPTION_NOOVERLAP
                        && (previousEndDate == null || DateUtils.truncatedCompareTo(previousEndDate, nextStartDate, Calendar.DATE) >= 0)) {
                    result.addErrorMessage(String.format(ResManager.loadKDString("%s的时间轴版本日期区间重叠。", "TimelineOpHandler_0",
                            "hrmp-hbp-opplugin", new Object[0]), group.getLogicKeyValues()));
                } else if (modelType == TimelineModelTypeEnum.NOINTERRUPTION_NOOVERLAP) {
                    // Equal start dates leave no day on which the previous version could end, so
                    // that pair is reported and skipped.
                    if (DateUtils.isSameDay(previous.getDate("bsed"), nextStartDate)) {
                        result.addErrorMessage(String.format(ResManager.loadKDString("%s的时间轴存在生效日期相同的版本。", "TimelineOpHandler_1",
                                "hrmp-hbp-opplugin", new Object[0]), group.getLogicKeyValues()));
                        continue;
                    }
                    // The previous version ends on the day before the next one starts; a next
                    // start of 2026-03-01 sets 2026-02-28. The row is saved only when its end
                    // actually changes.
                    Date endDate = DateUtils.addDays(DateUtils.truncate(nextStartDate, Calendar.DATE), -1);
                    if (previousEndDate == null || !DateUtils.isSameDay(previousEndDate, endDate)) {
                        previous.set("bsled", endDate);
                        saveSet.add(previous);
                    }
                }
            }
        }
        // Any error cancels the whole save, including groups that had no error of their own.
        if (result.isSuccess()) {
            serviceHelper.save(saveSet.toArray(new DynamicObject[0]));
        }
        return result;
    }

    private static List<DynamicObject> sortByStartDate(List<DynamicObject> timeline) {
        return timeline.stream().sorted(Comparator.comparing(version -> version.getDate("bsed"))).collect(Collectors.toList());
    }
}
