/*
 * Runs save, modify and delete for the interruptible, non-overlapping timeline model. Each method
 * builds timeline data groups from the entity number, the config's logic key and the rows, gets an
 * operation handler from TimelineHandlerFactory, and passes all groups to it in one batch call.
 * The shown steps are the same as in the non-interruptible strategy, so any difference in
 * behaviour comes from the config and the handler the factory returns. copy is not overridden and
 * does nothing.
 */
package kd.hr.hbp.opplugin.web.timeline;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.domain.model.timeline.TimelineDataGroup;
import kd.hr.hbp.business.domain.model.timeline.TimelineHandlerResult;
import kd.hr.hbp.business.service.timeline.ITimelineHandler;
import kd.hr.hbp.business.service.timeline.TimelineHandlerFactory;
import kd.hr.hbp.business.service.timeline.dao.TimelineEntityConf;
import kd.hr.hbp.business.service.timeline.util.TimeLineServiceUtil;

/**
 * @description 可中断不可重叠
 */
public class TimelineIntervalNoOverlapHandler implements TimelineHandlerStrategy {
    @Override
    public TimelineHandlerResult save(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        // The entity number is read from the first row, so the list must not be empty; an empty
        // list makes get(0) throw.
        String entityNumber = dynamicObjectList.get(0).getDataEntityType().getName();
        // The entity number is passed along with the logic key when building the groups, unlike
        // the overlapping strategy.
        List<TimelineDataGroup> newDataTimeLineGroups = TimeLineServiceUtil.buildTimeLineDataGroups(entityNumber, entityConfig.getLogicKey(), dynamicObjectList);
        // The handler carries the log event id, and addBatch saves every group in one call.
        ITimelineHandler timeLineHandler = TimelineHandlerFactory.getTimelineHandlerForOp(entityNumber, entityConfig, logEventId);
        return timeLineHandler.addBatch(newDataTimeLineGroups);
    }

    @Override
    public TimelineHandlerResult modify(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        String entityNumber = dynamicObjectList.get(0).getDataEntityType().getName();
        // Modify groups the rows exactly as save does before calling modifyBatch.
        List<TimelineDataGroup> newDataTimeLineGroups = TimeLineServiceUtil.buildTimeLineDataGroups(entityNumber, entityConfig.getLogicKey(), dynamicObjectList);
        ITimelineHandler timeLineHandler = TimelineHandlerFactory.getTimelineHandlerForOp(entityNumber, entityConfig, logEventId);
        return timeLineHandler.modifyBatch(newDataTimeLineGroups);
    }

    @Override
    public TimelineHandlerResult delete(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        String entityNumber = dynamicObjectList.get(0).getDataEntityType().getName();
        // Delete uses the same grouping, and deleteBatch removes the whole set of groups.
        List<TimelineDataGroup> newDataTimeLineGroups = TimeLineServiceUtil.buildTimeLineDataGroups(entityNumber, entityConfig.getLogicKey(), dynamicObjectList);
        ITimelineHandler timeLineHandler = TimelineHandlerFactory.getTimelineHandlerForOp(entityNumber, entityConfig, logEventId);
        return timeLineHandler.deleteBatch(newDataTimeLineGroups);
    }
}
