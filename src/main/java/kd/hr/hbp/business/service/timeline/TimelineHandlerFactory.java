/*
 * Returns a new TimelineOpHandler on each call, bound to the given entity and the model type in
 * its configuration.
 */
package kd.hr.hbp.business.service.timeline;

import kd.hr.hbp.business.service.timeline.dao.TimelineEntityConf;

/**
 * 时间轴处理器工厂
 */
public class TimelineHandlerFactory {

    public static ITimelineHandler getTimelineHandlerForOp(String entityNumber, TimelineEntityConf entityConf, Long logEventId) {
        return new TimelineOpHandler(entityNumber, entityConf);
    }
}
