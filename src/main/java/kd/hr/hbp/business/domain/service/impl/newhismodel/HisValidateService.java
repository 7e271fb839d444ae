/*
 * Runs the basic date checks on one history model row and, when they pass, wraps the row's id and
 * dates in an EffStartEndDateBo for the range checks that follow. The checks run in order and the
 * first failure is returned, so a row missing both dates reports only the missing start date.
 */
package kd.hr.hbp.business.domain.service.impl.newhismodel;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.domain.model.newhismodel.EffStartEndDateBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisValidateRespBo;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 历史模型版本的常规校验
 */
public class HisValidateService {

    private static final HisValidateService INSTANCE = new HisValidateService();

    public static HisValidateService getInstance() {
        return INSTANCE;
    }

    /**
     * 校验生效日期、失效日期
     */
    public HisValidateRespBo commonValidate(DynamicObject dynamicObject, Date effStartDate, Date effEndDate, boolean needEndDate) {
        Long boId = dynamicObject.getLong("boid");
        if (effStartDate == null) {
            return HisValidateRespBo.error(ResManager.loadKDString("生效日期不能为空。", "HisValidateService_0", "hrmp-hbp-opplugin", new Object[0]), boId);
        }
        if (needEndDate && effEndDate == null) {
            return HisValidateRespBo.error(ResManager.loadKDString("失效日期不能为空。", "HisValidateService_1", "hrmp-hbp-opplugin", new Object[0]), boId);
        }
        // The comparison is at day precision, so an end on the same day as the start passes even
        // when its time of day is earlier.
        if (effEndDate != null && DateUtils.truncatedCompareTo(effEndDate, effStartDate, Calendar.DATE) < 0) {
            return HisValidateRespBo.error(ResManager.loadKDString("失效日期不能早于生效日期。", "HisValidateService_2", "hrmp-hbp-opplugin", new Object[0]), boId);
        }
        HisValidateRespBo respBo = new HisValidateRespBo();
        respBo.setEffStartEndDateBo(new EffStartEndDateBo(dynamicObject.getLong("id"), effStartDate, effEndDate));
        return respBo;
    }
}
