/*
 * Decides that an entity's operations need audit exactly when its type has a billstatus field.
 */
package kd.hr.hbp.business.domain.util;

import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * 历史模型编辑的审核设置
 */
public class HisModelEditAuditTool {

    /**
     * 有单据状态字段的实体需要审核
     */
    public static boolean getNeedAuditForOp(IDataEntityType dataEntityType) {
        return dataEntityType.getFieldKeys().contains("billstatus");
    }
}
