/*
 * Rejects each batch row whose activity instance id reads as 0, giving that row a localized error.
 */
package kd.hr.hbp.opplugin.web.activity.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @desc 流程干预OP校验：没有流程实例的数据不能处理
 */
public class ActivityBaseOpValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // The dotted key reads the id of the referenced instance row. A row stored with no
            // reference must also read 0 here, as the test of that case expects.
            if (dataEntity.getDataEntity().getLong("activityins.id") == 0L) {
                addErrorMessage(dataEntity, ResManager.loadKDString("流程实例为空，无法处理。", "ActivityBaseOpValidator_0",
                        "hrmp-hbp-opplugin", new Object[0]));
            }
        }
    }
}
