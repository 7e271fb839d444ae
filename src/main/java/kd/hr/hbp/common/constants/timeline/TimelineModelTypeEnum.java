package kd.hr.hbp.common.constants.timeline;

/**
 * 时间轴模型类型
 */
public enum TimelineModelTypeEnum {
    /**
     * 可中断可重叠
     */
    INTERRUPTION_OVERLAP,
    /**
     * 不可中断不可重叠
     */
    NOINTERRUPTION_NOOVERLAP,
    /**
     * 可中断不可重叠
     */
    INTERRUPTION_NOOVERLAP
}
