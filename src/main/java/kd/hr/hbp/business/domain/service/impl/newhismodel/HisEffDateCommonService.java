/*
 * Checks the effective date ranges of history model versions grouped by boId. One method reports
 * each overlapping pair within a batch and, on request, overlaps with stored temporary versions;
 * the other merges the batch with stored effective versions and reports gaps. Dates are compared
 * at day precision through DateUtils.truncatedCompareTo, and a null end date counts as open-ended.
 * Errors point back to batch rows through dataEntityIndex, so callers must set that index on each
 * EffStartEndDateBo first.
 */
package kd.hr.hbp.business.domain.service.impl.newhismodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.domain.model.newhismodel.EffStartEndDateBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisValidateRespBo;
import kd.hr.hbp.business.domain.repository.HisCommonEntityRepository;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 历史模型版本生效日期区间的校验
 */
public class HisEffDateCommonService {

    private static final HisEffDateCommonService INSTANCE = new HisEffDateCommonService();

    public static HisEffDateCommonService getInstance() {
        return INSTANCE;
    }

    /**
     * 同一 boId 下的版本日期区间不能重叠；checkOldTempData 时也不能和已存的临时版本重叠
     */
    public List<HisValidateRespBo> validateTempVersionDateSection(HRBaseServiceHelper serviceHelper, Map<Long, List<EffStartEndDateBo>> mapBoIdGroupData,
                                                                  boolean checkOldTempData, List<Long> idList) {
        // Each overlapping pair within a boId adds its own error, so three versions that all
        // overlap give three errors; j starts past i, so no pair is checked twice and no version
        // is compared with itself.
        List<HisValidateRespBo> respBoList = new ArrayList<>(4);
        for (Map.Entry<Long, List<EffStartEndDateBo>> entry : mapBoIdGroupData.entrySet()) {
            List<EffStartEndDateBo> effStartEndDateBoList = entry.getValue();
            for (int i = 0; i < effStartEndDateBoList.size(); i++) {
                for (int j = i + 1; j < effStartEndDateBoList.size(); j++) {
                    if (isOverlap(effStartEndDateBoList.get(i), effStartEndDateBoList.get(j))) {
                        respBoList.add(overlapError(entry.getKey(), effStartEndDateBoList.get(i).getDataEntityIndex(), effStartEndDateBoList.get(j).getDataEntityIndex()));
                    }
                }
            }
        }
        if (checkOldTempData && !mapBoIdGroupData.isEmpty()) {
            Map<Long, List<EffStartEndDateBo>> mapBoIdOldTempData = HisCommonEntityRepository.getOldVersionsByBoId(serviceHelper,
                    mapBoIdGroupData.keySet(), EnumHisDataVersionStatus.TEMP);
            for (Map.Entry<Long, List<EffStartEndDateBo>> entry : mapBoIdOldTempData.entrySet()) {
                for (EffStartEndDateBo oldEffStartEndDateBo : entry.getValue()) {
                    // When idList holds the ids of the batch rows, this keeps a stored row from
                    // being reported as overlapping its own new copy.
                    if (idList.contains(oldEffStartEndDateBo.getId())) {
                        continue;
                    }
                    for (EffStartEndDateBo effStartEndDateBo : mapBoIdGroupData.get(entry.getKey())) {
                        if (isOverlap(effStartEndDateBo, oldEffStartEndDateBo)) {
                            // -1 marks that the other side of the clash is a stored row, not a
                            // batch row.
                            respBoList.add(overlapError(entry.getKey(), effStartEndDateBo.getDataEntityIndex(), -1));
                        }
                    }
                }
            }
        }
        return respBoList;
    }

    /**
     * 本次的版本和已生效的版本按生效日期排列后不能断开，断点旁本次的数据报错
     */
    public HisValidateRespBo validateVersionDisconnect(EffStartEndDateBo[] effStartEndDateBos, List<EffStartEndDateBo> oldEffStartEndDateBoList, Long boId) {
        List<EffStartEndDateBo> currentList = Arrays.asList(effStartEndDateBos);
        // A stored version whose id matches a batch row is dropped, so the batch row replaces it
        // instead of appearing twice in the merged list.
        Set<Long> idSet = new HashSet<>(currentList.size());
        currentList.forEach(effStartEndDateBo -> idSet.add(effStartEndDateBo.getId()));
        List<EffStartEndDateBo> allList = new ArrayList<>(currentList);
        if (oldEffStartEndDateBoList != null) {
            oldEffStartEndDateBoList.stream().filter(old -> !idSet.contains(old.getId())).forEach(allList::add);
        }
        allList.sort(Comparator.comparing(EffStartEndDateBo::getEffStartDate));
        Set<Integer> dataEntityIndexSet = new HashSet<>(4);
        // Consecutive versions must touch: a gap exists when the previous end plus one day still
        // falls before the next start. For example, an end of 2026-03-31 becomes 2026-04-01, so a
        // next start of 2026-05-01 is a gap while a start of 2026-04-01 compares equal and passes;
        // overlaps compare greater and are not flagged here.
        for (int i = 1; i < allList.size(); i++) {
            Date previousEndDate = allList.get(i - 1).getEffEndDate();
            if (previousEndDate != null && DateUtils.truncatedCompareTo(DateUtils.addDays(previousEndDate, 1), allList.get(i).getEffStartDate(), Calendar.DATE) < 0) {
                for (EffStartEndDateBo besideGap : Arrays.asList(allList.get(i - 1), allList.get(i))) {
                    // Only batch rows beside a gap are flagged, matched by identity because
                    // EffStartEndDateBo does not override equals; a gap between two stored
                    // versions flags nothing and, on its own, lets the method return null.
                    if (currentList.contains(besideGap)) {
                        dataEntityIndexSet.add(besideGap.getDataEntityIndex());
                    }
                }
            }
        }
        if (dataEntityIndexSet.isEmpty()) {
            return null;
        }
        HisValidateRespBo respBo = HisValidateRespBo.error(ResManager.loadKDString("版本的生效日期不连续，存在断点。", "HisEffDateCommonService_1", "hrmp-hbp-opplugin", new Object[0]), boId);
        respBo.setDataEntityIndexSet(dataEntityIndexSet);
        return respBo;
    }

    /**
     * Two ranges overlap when each starts on or before the other's end, at day precision, so
     * sharing a single day counts. For example, 2026-01-01..2026-06-30 and 2026-06-01..2026-12-31
     * overlap because 2026-06-01 falls on or before 2026-06-30 and 2026-01-01 falls on or before
     * 2026-12-31.
     */
    private static boolean isOverlap(EffStartEndDateBo first, EffStartEndDateBo second) {
        return (first.getEffEndDate() == null || DateUtils.truncatedCompareTo(second.getEffStartDate(), first.getEffEndDate(), Calendar.DATE) <= 0)
                && (second.getEffEndDate() == null || DateUtils.truncatedCompareTo(first.getEffStartDate(), second.getEffEndDate(), Calendar.DATE) <= 0);
    }

    private static HisValidateRespBo overlapError(Long boId, int firstIndex, int secondIndex) {
        HisValidateRespBo respBo = HisValidateRespBo.error(ResManager.loadKDString("版本的生效日期区间存在重叠。", "HisEffDateCommonService_0", "hrmp-hbp-opplugin", new Object[0]), boId);
        respBo.setRowPair(Pair.of(firstIndex, secondIndex));
        return respBo;
    }
}
