/*
 * Maps each timeline model type to a single shared strategy instance and returns the instance for
 * a given type.
 */
package kd.hr.hbp.opplugin.web.timeline;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.constants.timeline.TimelineModelTypeEnum;

/**
 * @description 工厂类根据类型获取对应的处理策略
 */
public class TimelineHandlerStrategyFactory {


    /**
     * Built once when the class loads and not changed afterwards. A type that is not among these
     * three keys makes getStrategy return null.
     */
    private static final Map<TimelineModelTypeEnum, TimelineHandlerStrategy> OP_HANDLER = ImmutableMap.
            <TimelineModelTypeEnum, TimelineHandlerStrategy>builder()
            .put(TimelineModelTypeEnum.INTERRUPTION_OVERLAP, new TiemlineInteAndOverLapHandler())
            .put(TimelineModelTypeEnum.NOINTERRUPTION_NOOVERLAP, new TimelineNoIntervalNoOverlapHandler())
            .put(TimelineModelTypeEnum.INTERRUPTION_NOOVERLAP, new TimelineIntervalNoOverlapHandler())
            .build();

    /**
     * 根据时间轴模型类型获取对应的处理策略
     */
    public static TimelineHandlerStrategy getStrategy(TimelineModelTypeEnum modelTypeEnum) {
        if(modelTypeEnum == null){
            // A null type throws a business exception instead of returning null.
            throw new KDBizException("type should not be empty.");
        }
        return OP_HANDLER.get(modelTypeEnum);
    }
}
