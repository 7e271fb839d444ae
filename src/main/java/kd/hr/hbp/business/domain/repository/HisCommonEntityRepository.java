/*
 * Reads the stored history model versions for a set of boIds and groups their ids and dates by
 * boId, for the date checks in HisEffDateCommonService.
 */
package kd.hr.hbp.business.domain.repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.newhismodel.EffStartEndDateBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

/**
 * 历史模型实体的数据查询
 */
public class HisCommonEntityRepository {

    /**
     * 按 boId 查询已生效的历史版本
     */
    public static Map<Long, List<EffStartEndDateBo>> getOldEffVersionsByBoId(HRBaseServiceHelper serviceHelper, Set<Long> boIds) {
        return getOldVersionsByBoId(serviceHelper, boIds, EnumHisDataVersionStatus.EFFECTING);
    }

    /**
     * 按 boId 查询某一状态的历史版本
     */
    public static Map<Long, List<EffStartEndDateBo>> getOldVersionsByBoId(HRBaseServiceHelper serviceHelper, Set<Long> boIds, EnumHisDataVersionStatus status) {
        // Only rows with iscurrentversion false are matched, so a row flagged as the current
        // version never appears in the result even when its status matches.
        QFilter[] filters = {new QFilter("boid", "in", boIds),
                new QFilter("datastatus", "=", status.getStatus()),
                new QFilter("iscurrentversion", "=", Boolean.FALSE)};
        // A boId with no matching rows gets no key at all, so callers must expect get() to return
        // null for it.
        Map<Long, List<EffStartEndDateBo>> mapBoIdVersions = new HashMap<>(boIds.size());
        for (DynamicObject version : serviceHelper.query("id,boid,bsed,bsled", filters)) {
            // Each boId's list keeps the order in which the query returns its rows, and the
            // dataEntityIndex of these entries stays 0.
            mapBoIdVersions.computeIfAbsent(version.getLong("boid"), boId -> new ArrayList<>(8))
                    .add(new EffStartEndDateBo(version.getLong("id"), version.getDate("bsed"), version.getDate("bsled")));
        }
        return mapBoIdVersions;
    }
}
