/*
 * Tests the timeline strategies of the three model types. Each test makes a new entity type with
 * fields person, bsed and bsled, a TimelineEntityConf keyed on person, and the strategy from
 * TimelineHandlerStrategyFactory. It then stores two joined versions of person 1, 2026-01-01~06-30
 * and 2026-07-01~12-31. It checks how save, modify and delete rework the stored rows, read back as
 * "start~end" strings in stored order.
 */
package kd.hr.hbp.opplugin.web.timeline;

import static kd.hr.hbp.example.Start.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.domain.model.timeline.TimelineHandlerResult;
import kd.hr.hbp.business.service.timeline.dao.TimelineEntityConf;
import kd.hr.hbp.common.constants.timeline.TimelineModelTypeEnum;
import kd.hr.hbp.example.Start;

import org.junit.jupiter.api.Test;

class TimelineStrategyTest {

    /**
     * These three fields are set only by storeTwoVersions, so every test that uses save, timeline
     * or lastVersion calls it first.
     */
    private IDataEntityType type;

    private TimelineEntityConf conf;

    private TimelineHandlerStrategy strategy;

    /**
     * Stores two joined versions of person 1 under a new entity of the model type.
     */
    private void storeTwoVersions(String entityNumber, TimelineModelTypeEnum modelType) {
        // Each test passes its own entity number, so the rows stored by one test never show up in
        // another's timeline.
        type = IDataEntityType.of(entityNumber, "id", "person", "bsed", "bsled");
        conf = new TimelineEntityConf("person", modelType);
        strategy = TimelineHandlerStrategyFactory.getStrategy(modelType);
        assertTrue(save("2026-01-01", "2026-06-30", "2026-07-01", "2026-12-31").isSuccess());
    }

    /**
     * Reads the arguments as start/end pairs, all for person 1. An odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private TimelineHandlerResult save(String... startAndEndDates) {
        List<DynamicObject> rows = new ArrayList<>();
        for (int i = 0; i < startAndEndDates.length; i += 2) {
            rows.add(Start.row(type, "person", 1L, "bsed", date(startAndEndDates[i]), "bsled", date(startAndEndDates[i + 1])));
        }
        return strategy.save(rows, conf, 1L);
    }

    private List<String> timeline() {
        return Start.stored(type.getName()).stream()
                .map(row -> String.format("%tF~%tF", row.getDate("bsed"), row.getDate("bsled"))).collect(Collectors.toList());
    }

    private DynamicObject lastVersion() {
        List<DynamicObject> stored = Start.stored(type.getName());
        // Takes the last stored row. An empty store throws IndexOutOfBoundsException.
        return stored.get(stored.size() - 1);
    }

    @Test
    void saveJoinsTheNoInterruptionTimeline() {
        storeTwoVersions("test_timeline_save", TimelineModelTypeEnum.NOINTERRUPTION_NOOVERLAP);
        // Inserting 03-01~04-30 cuts the first version to end 02-28. The new version's end moves
        // to 06-30, the day before the next stored start, 07-01, so the timeline stays unbroken.
        assertTrue(save("2026-03-01", "2026-04-30").isSuccess());
        assertEquals(Arrays.asList("2026-01-01~2026-02-28", "2026-03-01~2026-06-30", "2026-07-01~2026-12-31"), timeline());
    }

    @Test
    void modifyMovesThePreviousEndDate() {
        storeTwoVersions("test_timeline_modify", TimelineModelTypeEnum.NOINTERRUPTION_NOOVERLAP);
        DynamicObject last = lastVersion();
        last.set("bsed", date("2026-08-01"));
        // Moving the last start to 08-01 must pull the previous version's end to 07-31.
        assertTrue(strategy.modify(Collections.singletonList(last), conf, 2L).isSuccess());
        assertEquals(Arrays.asList("2026-01-01~2026-07-31", "2026-08-01~2026-12-31"), timeline());
    }

    @Test
    void deleteHandsTheEndDateToThePreviousVersion() {
        storeTwoVersions("test_timeline_delete", TimelineModelTypeEnum.NOINTERRUPTION_NOOVERLAP);
        // Deleting the last version must stretch the first one to that version's end, 12-31.
        assertTrue(strategy.delete(Collections.singletonList(lastVersion()), conf, 3L).isSuccess());
        assertEquals(Collections.singletonList("2026-01-01~2026-12-31"), timeline());
    }

    @Test
    void noInterruptionRefusesTwoVersionsStartingOnTheSameDay() {
        storeTwoVersions("test_timeline_sameday", TimelineModelTypeEnum.NOINTERRUPTION_NOOVERLAP);
        // A version starting on 07-01, the same day as a stored one, is refused, and the stored
        // pair is left unchanged.
        assertFalse(save("2026-07-01", "2026-09-30").isSuccess());
        assertEquals(Arrays.asList("2026-01-01~2026-06-30", "2026-07-01~2026-12-31"), timeline());
    }

    @Test
    void interruptionNoOverlapRefusesAnOverlapAndSavesNothing() {
        storeTwoVersions("test_timeline_nooverlap", TimelineModelTypeEnum.INTERRUPTION_NOOVERLAP);
        assertTrue(save("2027-02-01", "2027-03-31").isSuccess());
        // Gaps are allowed in this model, but 2026-06-30 overlaps the first version's end. The
        // whole batch is then refused, including the 2027-05 row, which does not overlap anything.
        assertFalse(save("2027-05-01", "2027-05-31", "2026-06-30", "2026-07-31").isSuccess());
        assertEquals(Arrays.asList("2026-01-01~2026-06-30", "2026-07-01~2026-12-31", "2027-02-01~2027-03-31"), timeline());
        assertTrue(strategy.delete(Collections.singletonList(lastVersion()), conf, 3L).isSuccess());
        assertEquals(2, timeline().size());
    }

    @Test
    void interruptionOverlapSavesAnOverlap() {
        storeTwoVersions("test_timeline_overlap", TimelineModelTypeEnum.INTERRUPTION_OVERLAP);
        // In this model the overlapping version is kept next to both stored ones, so three rows
        // are stored.
        assertTrue(save("2026-03-01", "2026-09-30").isSuccess());
        assertEquals(3, timeline().size());
    }

    @Test
    void strategyOfNoTypeIsRefused() {
        // A null model type must throw KDBizException.
        assertThrows(KDBizException.class, () -> TimelineHandlerStrategyFactory.getStrategy(null));
    }
}
