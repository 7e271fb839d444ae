/*
 * Defines the timeline operations that a model-type strategy can take on: save, modify, delete and
 * copy. Each receives the rows and the entity's timeline config, and every operation except copy
 * also receives a log event id. Every method has a default, so an implementation overrides only
 * the operations its model needs.
 */
package kd.hr.hbp.opplugin.web.timeline;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.domain.model.timeline.TimelineHandlerResult;
import kd.hr.hbp.business.service.timeline.dao.TimelineEntityConf;

/**
 * @description 台账时间轴各种类型不同的处理
 */
public interface TimelineHandlerStrategy {

    /**
     * 新增操作
     *
     * @param dynamicObjectList 数据
     * @param entityConfig      配置
     * @param logEventId        日志事件id
     */
    default TimelineHandlerResult save(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        // The default result is a new, empty object, never null.
        return new TimelineHandlerResult();
    }

    /**
     * 修改操作
     *
     * @param dynamicObjectList 数据
     * @param entityConfig      配置
     * @param logEventId        日志事件id
     */
    default TimelineHandlerResult modify(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId) {
        // Modify defaults to an empty result, so a strategy that does not override it changes
        // nothing.
        return new TimelineHandlerResult();
    }

    /**
     * 删除操作
     * @param dynamicObjectList 数据
     * @param entityConfig      配置
     * @param logEventId        日志事件id
     */
    default TimelineHandlerResult delete(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig, Long logEventId){
        // Delete defaults to an empty result as well.
        return new TimelineHandlerResult();
    }

    /**
     * 复制新增
     * @param dynamicObjectList 数据
     * @param entityConfig      配置
     */
    default void copy(List<DynamicObject> dynamicObjectList, TimelineEntityConf entityConfig){

    }

}
