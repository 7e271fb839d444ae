/*
 * Runs save, modify and delete for the interruptible, overlapping timeline model. Each method
 * builds timeline data groups from the rows and hands them in one batch to the operation handler
 * from TimelineHandlerFactory. Unlike the two non-overlap strategies, the groups are built with
 * buildTimeLineDataGroupsNoTimeline from the logic key alone, without the entity number. The class
 * has no fields, so the one instance held by the strategy factory can serve every call. copy is
 * not overridden and does nothing.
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
 * 可中断可重叠的处理器
 */
public class TiemlineInteAndOverLapHandler implements TimelineHandlerStrategy {
    @Override
    public TimelineHandlerResult save(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        // The entity number is taken from the first row, so the list must not be empty and is
        // treated as one entity type.
        String entityNumber = dynamicObjectList.get(0).getDataEntityType().getName();
        List<TimelineDataGroup> newDataTimeLineGroups = TimeLineServiceUtil.buildTimeLineDataGroupsNoTimeline(entityConfig.getLogicKey(), dynamicObjectList);
        // The handler is bound to the entity, its timeline config and the log event id, and
        // addBatch then applies all groups at once.
        ITimelineHandler timeLineHandler = TimelineHandlerFactory.getTimelineHandlerForOp(entityNumber, entityConfig, logEventId);
        return timeLineHandler.addBatch(newDataTimeLineGroups);
    }

    @Override
    public TimelineHandlerResult modify(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        String entityNumber = dynamicObjectList.get(0).getDataEntityType().getName();
        // Modify builds its groups the same way as save, with no entity number, and passes them to
        // modifyBatch.
        List<TimelineDataGroup> newDataTimeLineGroups = TimeLineServiceUtil.buildTimeLineDataGroupsNoTimeline(entityConfig.getLogicKey(), dynamicObjectList);
        ITimelineHandler timeLineHandler = TimelineHandlerFactory.getTimelineHandlerForOp(entityNumber, entityConfig, logEventId);
        return timeLineHandler.modifyBatch(newDataTimeLineGroups);
    }

    @Override
    public TimelineHandlerResult delete(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        String entityNumber = dynamicObjectList.get(0).getDataEntityType().getName();
        // Delete also groups by the logic key only, so the rows to remove must carry the same
        // logic-key fields as on save.
        List<TimelineDataGroup> newDataTimeLineGroups = TimeLineServiceUtil.buildTimeLineDataGroupsNoTimeline(entityConfig.getLogicKey(), dynamicObjectList);
        ITimelineHandler timeLineHandler = TimelineHandlerFactory.getTimelineHandlerForOp(entityNumber, entityConfig, logEventId);
        return timeLineHandler.deleteBatch(newDataTimeLineGroups);
    }
}
