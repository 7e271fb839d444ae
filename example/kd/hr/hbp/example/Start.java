/*
 * The start: does the host platform's part and no more. It sets the current user, attaches the
 * plug-ins and validators to entity operations as the platform's metadata does, stores a few rows,
 * runs each job on them and prints the results and the stored rows.
 */
package kd.hr.hbp.example;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.service.timeline.dao.TimelineEntityConf;
import kd.hr.hbp.common.constants.timeline.TimelineModelTypeEnum;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbp.opplugin.web.activity.ActivityConsentOp;
import kd.hr.hbp.opplugin.web.activity.ActivityRejectOp;
import kd.hr.hbp.opplugin.web.activity.ActivityTransferOp;
import kd.hr.hbp.opplugin.web.hismodel.validator.HisSaveValidator;
import kd.hr.hbp.opplugin.web.timeline.TimelineHandlerStrategy;
import kd.hr.hbp.opplugin.web.timeline.TimelineHandlerStrategyFactory;

/**
 * main drives every job, and the static helpers row, date, version and stored build and read rows
 * for any entity type, which keeps each job short.
 */
public class Start {

    /**
     * The activity jobs set these field keys and printRows reads them; activityins holds an
     * ACTIVITY_INS row.
     */
    public static final IDataEntityType ACTIVITY_TASK = IDataEntityType.of("hbp_activitytask", "id", "activityins", "dealuser", "dealtime", "billstatus");

    /**
     * With only an id, a task's activityins value carries just an instance id such as 5001.
     */
    public static final IDataEntityType ACTIVITY_INS = IDataEntityType.of("hbp_activityins", "id");

    /**
     * boid groups the versions, bsed and bsled are the start and end dates, and datastatus is
     * passed as a short string code.
     */
    public static final IDataEntityType HIS_MODEL = IDataEntityType.of("hbp_hismodel", "id", "boid", "bsed", "bsled", "datastatus", "iscurrentversion");

    /**
     * This must run before the jobs in main, which call executeOperate with these operation keys
     * as the current user 10001.
     */
    public static void attachPlugIns() {
        RequestContext.get().setCurrUserId(10001L);
        OperationServiceHelper.attach(ACTIVITY_TASK.getName(), "consent", ActivityConsentOp.class);
        OperationServiceHelper.attach(ACTIVITY_TASK.getName(), "reject", ActivityRejectOp.class);
        OperationServiceHelper.attach(ACTIVITY_TASK.getName(), "transfer", ActivityTransferOp.class);
        OperationServiceHelper.attach(ACTIVITY_TASK.getName(), "save", HRDataBaseOp.class);
        // Five operation keys share one validator class, though runHisModelJobs exercises only
        // save and audit.
        for (String operationKey : Arrays.asList("save", "submit", "audit", "confirmchange", "confirmchangenoaudit")) {
            OperationServiceHelper.attach(HIS_MODEL.getName(), operationKey, HisSaveValidator.class);
        }
    }

    /**
     * Builds an unsaved row from alternating field keys and values; for example, row(HIS_MODEL,
     * "boid", 100L, "datastatus", "0") sets two fields. keyValues must have an even length with a
     * String at each even index, or the cast or the i + 1 access fails.
     */
    public static DynamicObject row(IDataEntityType type, Object... keyValues) {
        DynamicObject row = new DynamicObject(type);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /**
     * Accepts only yyyy-mm-dd text such as "2026-01-01"; java.sql.Date.valueOf throws
     * IllegalArgumentException for any other form.
     */
    public static Date date(String text) {
        return java.sql.Date.valueOf(text);
    }

    /**
     * Loads every row of the entity with no filter and orders the rows by bsed. Rows without bsed,
     * such as the activity tasks, sort as the epoch and keep their load order, because
     * Stream.sorted is stable on ordered streams.
     */
    public static List<DynamicObject> stored(String entityNumber) {
        return Arrays.stream(BusinessDataServiceHelper.load(entityNumber, "", new QFilter[0]))
                .sorted(Comparator.comparing(row -> row.getDate("bsed") == null ? new Date(0L) : row.getDate("bsed")))
                .collect(Collectors.toList());
    }

    public static void main(String[] args) {
        attachPlugIns();
        runActivityJobs();
        runHisModelJobs();
        for (TimelineModelTypeEnum modelType : TimelineModelTypeEnum.values()) {
            runTimelineJobs(modelType);
        }
    }

    private static void runActivityJobs() {
        String entity = ACTIVITY_TASK.getName();
        // The third task has no activityins, so it is the case without an activity instance; all
        // three tasks start with billstatus A.
        DynamicObject[] tasks = {row(ACTIVITY_TASK, "activityins", row(ACTIVITY_INS, "id", 5001L), "billstatus", "A"),
                row(ACTIVITY_TASK, "activityins", row(ACTIVITY_INS, "id", 5002L), "billstatus", "A"),
                row(ACTIVITY_TASK, "billstatus", "A")};
        // The transfer and reject parameters below are keyed by getPkValue of these rows, read
        // after this save.
        print("save three activity tasks", OperationServiceHelper.executeOperate("save", entity, tasks, OperateOption.create()));
        print("consent tasks 1 and 3 (3 has no activity instance)", OperationServiceHelper.executeOperate("consent", entity, new DynamicObject[]{tasks[0], tasks[2]}, OperateOption.create()));
        // Repeats consent on the same row after the earlier consent.
        print("consent task 1 again", OperationServiceHelper.executeOperate("consent", entity, new DynamicObject[]{tasks[0]}, OperateOption.create()));
        OperateOption transferOption = OperateOption.create();
        // transferParams is a JSON object keyed by task primary key: task 2 gets handler 10002 and
        // task 1 gets handlers 0.
        transferOption.setVariableValue("transferParams", String.format("{\"%s\":{\"handlers\":10002,\"description\":\"转交给主管\"},"
                + "\"%s\":{\"handlers\":0,\"description\":\"转交\"}}", tasks[1].getPkValue(), tasks[0].getPkValue()));
        print("transfer task 2, and task 1 with handlers 0", OperationServiceHelper.executeOperate("transfer", entity, new DynamicObject[]{tasks[1], tasks[0]}, transferOption));
        OperateOption rejectOption = OperateOption.create();
        rejectOption.setVariableValue("rejectParams", String.format("{\"%s\":{\"rejectto\":\"node1\",\"reason\":\"资料不全\",\"rejectbacktonode\":true}}", tasks[1].getPkValue()));
        // rejectParams has an entry only for task 2, so task 1 goes through reject with no
        // parameters.
        print("reject task 2, and task 1 without parameters", OperationServiceHelper.executeOperate("reject", entity, new DynamicObject[]{tasks[1], tasks[0]}, rejectOption));
        printRows(entity, "dealuser", "dealtime", "billstatus");
    }

    /**
     * Seeds boids 200 and 300 with a status "2" version through SaveServiceHelper directly, not
     * through an operation. It then runs save and audit on versions whose dates relate to those
     * seeds, and a save with ispersonalizedata set.
     */
    private static void runHisModelJobs() {
        String entity = HIS_MODEL.getName();
        SaveServiceHelper.save(new DynamicObject[]{
                version(2001L, 200L, "2026-01-01", "2026-03-31", "2"), version(3001L, 300L, "2026-01-01", "2026-03-31", "2")});
        // Versions 1001 and 1002 of boid 100 share June 2026: 1001 runs to 2026-06-30 and 1002
        // starts on 2026-06-01.
        print("save two overlapping versions of boid 100", OperationServiceHelper.executeOperate("save", entity, new DynamicObject[]{
                version(1001L, 100L, "2026-01-01", "2026-06-30", "0"), version(1002L, 100L, "2026-06-01", "2026-12-31", "0")}, OperateOption.create()));
        // Against seeds that end on 2026-03-31, version 2002 starts on 2026-05-01 and leaves April
        // uncovered for boid 200, while 3002 starts on 2026-04-01, the next day, for boid 300.
        print("audit a version leaving a gap (boid 200) and one joining on (boid 300)", OperationServiceHelper.executeOperate("audit", entity, new DynamicObject[]{
                version(2002L, 200L, "2026-05-01", "2026-12-31", "0"), version(3002L, 300L, "2026-04-01", "2026-12-31", "0")}, OperateOption.create()));
        OperateOption personalizeOption = OperateOption.create();
        personalizeOption.setVariableValue("ispersonalizedata", "1");
        print("save a personalized to-be-effective version", OperationServiceHelper.executeOperate("save", entity, new DynamicObject[]{
                version(4001L, 400L, "2026-01-01", "2026-12-31", "1")}, personalizeOption));
    }

    /**
     * iscurrentversion is always false here, and both dates must be in the yyyy-mm-dd form that
     * date() parses.
     */
    public static DynamicObject version(Long id, Long boId, String startDate, String endDate, String dataStatus) {
        return row(HIS_MODEL, "id", id, "boid", boId, "bsed", date(startDate), "bsled", date(endDate), "datastatus", dataStatus, "iscurrentversion", false);
    }

    /**
     * Uses one entity per model type, named hbp_timeline_ plus the lower-case enum name, with
     * person as the logical key. It calls the strategy four times for person 1, with log event ids
     * 1 to 4, and prints the stored rows after each call.
     */
    private static void runTimelineJobs(TimelineModelTypeEnum modelType) {
        IDataEntityType type = IDataEntityType.of("hbp_timeline_" + modelType.name().toLowerCase(), "id", "person", "bsed", "bsled");
        TimelineEntityConf conf = new TimelineEntityConf("person", modelType);
        TimelineHandlerStrategy strategy = TimelineHandlerStrategyFactory.getStrategy(modelType);
        System.out.println("== timeline " + modelType);
        System.out.println("save two versions: " + strategy.save(Arrays.asList(row(type, "person", 1L, "bsed", date("2026-01-01"), "bsled", date("2026-06-30")),
                row(type, "person", 1L, "bsed", date("2026-07-01"), "bsled", date("2026-12-31"))), conf, 1L));
        printRows(type.getName(), "person", "bsed", "bsled");
        // The new version, 2026-03-01 to 2026-04-30, falls inside the first saved version, which
        // runs to 2026-06-30.
        System.out.println("save an overlapping version: " + strategy.save(Arrays.asList(
                row(type, "person", 1L, "bsed", date("2026-03-01"), "bsled", date("2026-04-30"))), conf, 2L));
        printRows(type.getName(), "person", "bsed", "bsled");
        List<DynamicObject> timeline = stored(type.getName());
        // stored() sorts by bsed, so the last element is the version with the latest start date.
        DynamicObject last = timeline.get(timeline.size() - 1);
        // The start moved on this loaded row is the change passed to modify, and the same row
        // object is then passed to delete.
        last.set("bsed", date("2026-08-01"));
        System.out.println("modify the last version to start on 2026-08-01: " + strategy.modify(Arrays.asList(last), conf, 3L));
        printRows(type.getName(), "person", "bsed", "bsled");
        System.out.println("delete the last version: " + strategy.delete(Arrays.asList(last), conf, 4L));
        printRows(type.getName(), "person", "bsed", "bsled");
    }

    private static void print(String title, Object result) {
        System.out.println("== " + title + "\n" + result);
    }

    /**
     * Prints one line per stored row with its primary key and the named fields, in the order
     * stored() returns them.
     */
    private static void printRows(String entityNumber, String... fields) {
        for (DynamicObject row : stored(entityNumber)) {
            StringBuilder line = new StringBuilder("  stored id=" + row.getPkValue());
            for (String field : fields) {
                Object value = row.get(field);
                // %tF prints dates as yyyy-mm-dd; other values, null included, go through
                // StringBuilder.append.
                line.append(", ").append(field).append('=').append(value instanceof Date ? String.format("%tF", value) : value);
            }
            System.out.println(line);
        }
    }
}
