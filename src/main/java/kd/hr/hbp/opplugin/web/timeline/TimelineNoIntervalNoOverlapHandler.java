/*
 * Runs save, modify and delete for the non-interruptible, non-overlapping timeline model. Each
 * method builds timeline data groups from the entity number, the config's logic key and the rows,
 * gets an operation handler from TimelineHandlerFactory, and passes all groups to it in one batch
 * call. The shown steps match the interruptible non-overlap strategy line for line, so the
 * model-specific rules rest on the config and the handler the factory returns. copy is not
 * overridden and does nothing.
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
 * @description 不可中断不能重叠
 */
public class TimelineNoIntervalNoOverlapHandler implements TimelineHandlerStrategy {
    @Override
    public TimelineHandlerResult save(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        // The first row gives the entity number, so an empty list throws, and the rows are taken
        // to be of one entity type.
        String entityNumber = dynamicObjectList.get(0).getDataEntityType().getName();
        // The groups are built from the entity number and the logic key.
        List<TimelineDataGroup> newDataTimeLineGroups = TimeLineServiceUtil.buildTimeLineDataGroups(entityNumber, entityConfig.getLogicKey(), dynamicObjectList);
        // The handler is bound to the entity, its config and the log event id, and addBatch then
        // saves every group.
        ITimelineHandler timeLineHandler = TimelineHandlerFactory.getTimelineHandlerForOp(entityNumber, entityConfig, logEventId);
        return timeLineHandler.addBatch(newDataTimeLineGroups);
    }

    @Override
    public TimelineHandlerResult modify(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        String entityNumber = dynamicObjectList.get(0).getDataEntityType().getName();
        // Modify uses the same grouping before calling modifyBatch.
        List<TimelineDataGroup> newDataTimeLineGroups = TimeLineServiceUtil.buildTimeLineDataGroups(entityNumber, entityConfig.getLogicKey(), dynamicObjectList);
        ITimelineHandler timeLineHandler = TimelineHandlerFactory.getTimelineHandlerForOp(entityNumber, entityConfig, logEventId);
        return timeLineHandler.modifyBatch(newDataTimeLineGroups);
    }


    @Override
    public TimelineHandlerResult delete(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        String entityNumber = dynamicObjectList.get(0).getDataEntityType().getName();
        // Delete groups the rows in the same way, and deleteBatch removes them as one batch.
        List<TimelineDataGroup> newDataTimeLineGroups = TimeLineServiceUtil.buildTimeLineDataGroups(entityNumber, entityConfig.getLogicKey(), dynamicObjectList);
        ITimelineHandler timeLineHandler = TimelineHandlerFactory.getTimelineHandlerForOp(entityNumber, entityConfig, logEventId);
        return timeLineHandler.deleteBatch(newDataTimeLineGroups);
    }
}
