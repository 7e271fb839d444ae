/*
 * Tests the checks that save, submit, audit and confirmchange apply to history-model versions,
 * each built by Start.version from an id, a boId, start and end dates and a status code. Most
 * assertions compare the set of pks that got errors. The cases cover overlapping ranges within a
 * batch or against stored versions, end before start, and a gap after stored versions. They also
 * cover the options and the app-cache flag under which the range check is skipped.
 */
package kd.hr.hbp.opplugin.web.hismodel.validator;

import static kd.hr.hbp.example.Start.version;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.example.Start;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HisSaveValidatorTest {

    @BeforeAll
    static void attachPlugIns() {
        Start.attachPlugIns();
    }

    private static OperationResult run(String operationKey, OperateOption option, DynamicObject... rows) {
        return OperationServiceHelper.executeOperate(operationKey, Start.HIS_MODEL.getName(), rows, option);
    }

    private static OperateOption option(String key, String value) {
        OperateOption option = OperateOption.create();
        option.setVariableValue(key, value);
        return option;
    }

    private static Set<Object> errorPks(OperationResult result) {
        return result.getAllErrorInfo().stream().map(OperateErrorInfo::getPkValue).collect(Collectors.toSet());
    }

    private static DynamicObject[] overlappingPair(long firstId, long boId) {
        // The first version ends on 2026-06-30, the day the second starts, so the pair overlaps by
        // one day. Both use status "0".
        return new DynamicObject[]{version(firstId, boId, "2026-01-01", "2026-06-30", "0"), version(firstId + 1, boId, "2026-06-30", "2026-12-31", "0")};
    }

    @Test
    void saveAndSubmitRefuseOverlapsBadDatesAndPersonalizedPendingData() {
        // An overlap marks both rows of the pair, not just the later one.
        assertEquals(new HashSet<>(Arrays.asList(11L, 12L)), errorPks(run("save", OperateOption.create(), overlappingPair(11L, 110L))));
        SaveServiceHelper.save(new DynamicObject[]{version(13L, 130L, "2026-01-01", "2026-06-30", "0")});
        // 14 starts on 2026-03-01, inside stored 13 of boId 130, so it overlaps. 15 ends on
        // 2026-02-01, before its start. 16 stands alone and passes.
        OperationResult submit = run("submit", OperateOption.create(), version(14L, 130L, "2026-03-01", "2026-12-31", "0"),
                version(15L, 0L, "2026-03-01", "2026-02-01", "0"), version(16L, 160L, "2026-01-01", "2026-12-31", "0"));
        assertEquals(new HashSet<>(Arrays.asList(14L, 15L)), errorPks(submit));
        // A save with ispersonalizedata "1" of a row with status "1" must be refused with exactly
        // one error.
        assertEquals(1, run("save", option("ispersonalizedata", "1"), version(17L, 170L, "2026-01-01", "2026-12-31", "1")).getAllErrorInfo().size());
    }

    @Test
    void auditAndConfirmChangeRefuseABreakAfterTheStoredVersions() {
        SaveServiceHelper.save(new DynamicObject[]{version(21L, 210L, "2026-01-01", "2026-03-31", "2")});
        // Stored 21 ends on 2026-03-31, so a version starting 2026-04-02 leaves 2026-04-01
        // uncovered and audit refuses it. 23 starts on 2026-04-01, joins on, and passes
        // confirmchange.
        assertEquals(new HashSet<>(Arrays.asList(22L)), errorPks(run("audit", OperateOption.create(), version(22L, 210L, "2026-04-02", "2026-12-31", "0"))));
        assertTrue(run("confirmchange", OperateOption.create(), version(23L, 210L, "2026-04-01", "2026-12-31", "0")).isSuccess());
    }

    @Test
    void rangeCheckIsOffForConfirmChangeRevisePageCurrentVersionAndOverrideImportWithoutAudit() {
        assertTrue(run("confirmchange", OperateOption.create(), overlappingPair(31L, 310L)).isSuccess());
        assertTrue(run("save", option("fromPage", "revise"), overlappingPair(33L, 330L)).isSuccess());
        // Marking only the first row as the current version is enough to let the overlapping pair
        // save.
        DynamicObject[] current = overlappingPair(35L, 350L);
        current[0].set("iscurrentversion", true);
        assertTrue(run("save", OperateOption.create(), current).isSuccess());
        // The flag lives in the static app cache of "hbp", so its last value stays for later tests
        // in the same JVM. With it true an override import is still checked and fails; with it
        // false an overridenew import of the same pair passes.
        String key = "HisImportNeedAudit_" + Start.HIS_MODEL.getName() + "_10001";
        HRAppCache.get("hbp").put(key, true);
        assertFalse(run("save", option("importtype", "override"), overlappingPair(37L, 370L)).isSuccess());
        HRAppCache.get("hbp").put(key, false);
        assertTrue(run("save", option("importtype", "overridenew"), overlappingPair(37L, 370L)).isSuccess());
    }

    @Test
    void boidWithARangeConflictGetsNoBreakError() {
        SaveServiceHelper.save(new DynamicObject[]{version(41L, 410L, "2026-01-01", "2026-03-31", "2")});
        // 42 starts on 2026-06-01, after a gap from stored 41, and 43 overlaps 42 from 2026-08-01.
        // Both rows get the same overlap message and no separate gap error.
        OperationResult result = run("audit", OperateOption.create(), version(42L, 410L, "2026-06-01", "2026-08-31", "0"),
                version(43L, 410L, "2026-08-01", "2026-12-31", "0"));
        assertEquals(2, result.getAllErrorInfo().size());
        assertEquals(1, result.getAllErrorInfo().stream().map(OperateErrorInfo::getMessage).distinct().count());
    }
}
