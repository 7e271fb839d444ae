/*
 * Contract for applying add, modify and delete to batches of timeline data, each batch already
 * grouped by logical key together with its stored timeline; errors come back in a
 * TimelineHandlerResult.
 */
package kd.hr.hbp.business.service.timeline;

import java.util.List;

import kd.hr.hbp.business.domain.model.timeline.TimelineDataGroup;
import kd.hr.hbp.business.domain.model.timeline.TimelineHandlerResult;

/**
 * 时间轴数据的新增、修改、删除
 */
public interface ITimelineHandler {

    TimelineHandlerResult addBatch(List<TimelineDataGroup> timelineDataGroups);

    TimelineHandlerResult modifyBatch(List<TimelineDataGroup> timelineDataGroups);

    TimelineHandlerResult deleteBatch(List<TimelineDataGroup> timelineDataGroups);
}
