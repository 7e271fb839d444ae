/*
 * Tests the consent, reject and transfer operations on activity tasks through
 * OperationServiceHelper, with the plug-ins attached once before all tests. Each test saves fresh
 * tasks with status "A", each tied to an activity instance by id. It then runs an operation,
 * passing any JSON parameters in a named option variable, and checks the result and the reloaded
 * rows. Parameter JSON is keyed by task pk, so a task missing from it gets no parameters.
 */
package kd.hr.hbp.opplugin.web.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.example.Start;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ActivityOpTest {

    @BeforeAll
    static void attachPlugIns() {
        Start.attachPlugIns();
    }

    /**
     * An id of 0 leaves the instance reference null, to reach the validator's no-instance case.
     * The rows are saved before they are returned so that stored() can reload them.
     */
    private static DynamicObject[] storedTasks(long... activityIds) {
        DynamicObject[] tasks = Arrays.stream(activityIds).mapToObj(activityId -> Start.row(Start.ACTIVITY_TASK, "billstatus", "A",
                "activityins", activityId == 0L ? null : Start.row(Start.ACTIVITY_INS, "id", activityId))).toArray(DynamicObject[]::new);
        SaveServiceHelper.save(tasks);
        return tasks;
    }

    private static DynamicObject stored(DynamicObject task) {
        // Reloads by pk so that assertions read the saved state rather than the rows that were
        // passed in.
        return BusinessDataServiceHelper.load(Start.ACTIVITY_TASK.getName(), "", new QFilter[]{new QFilter("id", "=", task.getPkValue())})[0];
    }

    private static OperationResult run(String operationKey, String paramsName, String params, DynamicObject... tasks) {
        OperateOption option = OperateOption.create();
        // Consent runs pass a null name, so no variable is set for them.
        if (paramsName != null) {
            option.setVariableValue(paramsName, params);
        }
        return OperationServiceHelper.executeOperate(operationKey, Start.ACTIVITY_TASK.getName(), tasks, option);
    }

    @Test
    void consentClosesTheTasksAndStoresTheDealer() {
        DynamicObject[] tasks = storedTasks(7001L, 7002L);
        assertTrue(run("consent", null, null, tasks).isSuccess());
        assertEquals("C", stored(tasks[1]).getString("billstatus"));
        assertEquals(10001L, stored(tasks[1]).getLong("dealuser"));
        // A second consent on a task already at "C" must fail. Its message names the activity
        // instance, 7002, not the task pk.
        OperationResult again = run("consent", null, null, tasks[1]);
        assertFalse(again.isSuccess());
        assertTrue(again.getMessage().contains("7002"));
    }

    @Test
    void rejectGivesARowWithoutParametersAnError() {
        DynamicObject[] tasks = storedTasks(7011L, 7012L);
        // Only tasks[0] has an entry in the JSON, so tasks[1] must be the single row with an
        // error.
        OperationResult result = run("reject", "rejectParams",
                "{\"" + tasks[0].getPkValue() + "\":{\"rejectto\":\"node1\",\"reason\":\"late\"}}", tasks);
        assertEquals(1, result.getAllErrorInfo().size());
        assertEquals(tasks[1].getPkValue(), result.getAllErrorInfo().get(0).getPkValue());
        assertEquals(10001L, stored(tasks[0]).getLong("dealuser"));
        assertNull(stored(tasks[1]).get("dealuser"));
        // tasks[0] was handled by the reject and now refuses consent. tasks[1] failed, kept no
        // dealer and is still open.
        assertFalse(run("consent", null, null, tasks[0]).isSuccess());
        assertTrue(run("consent", null, null, tasks[1]).isSuccess());
    }

    @Test
    void transferGivesHandlerZeroAnError() {
        DynamicObject[] tasks = storedTasks(7021L, 7022L);
        // The second entry has handlers 0, so only tasks[1] must get an error, while tasks[0] is
        // transferred with dealer 10001.
        OperationResult result = run("transfer", "transferParams", "{\"" + tasks[0].getPkValue() + "\":{\"handlers\":10002,\"description\":\"d\"},\""
                + tasks[1].getPkValue() + "\":{\"handlers\":0,\"description\":\"d\"}}", tasks);
        assertEquals(1, result.getAllErrorInfo().size());
        assertEquals(tasks[1].getPkValue(), result.getAllErrorInfo().get(0).getPkValue());
        assertEquals(10001L, stored(tasks[0]).getLong("dealuser"));
    }

    @Test
    void validatorTakesARowWithoutActivityInstanceOutOfTheBatch() {
        // The id 0 stores tasks[1] with no instance. The validator takes only that row out, so
        // tasks[0] still reaches "C" and tasks[1] stays "A".
        DynamicObject[] tasks = storedTasks(7031L, 0L);
        OperationResult result = run("consent", null, null, tasks);
        assertEquals(tasks[1].getPkValue(), result.getAllErrorInfo().get(0).getPkValue());
        assertEquals("C", stored(tasks[0]).getString("billstatus"));
        assertEquals("A", stored(tasks[1]).getString("billstatus"));
    }

    @Test
    void failedRemoteCallStopsTheBatch() {
        DynamicObject[] tasks = storedTasks(7041L, 7042L);
        // Consenting tasks[0] first makes the later reject fail on it, naming 7041. tasks[1] must
        // then be left untouched, with no dealer and still open for consent.
        run("consent", null, null, tasks[0]);
        String params = "{\"%s\":{\"rejectto\":\"n\",\"reason\":\"r\"},\"%s\":{\"rejectto\":\"n\",\"reason\":\"r\"}}";
        OperationResult result = run("reject", "rejectParams", String.format(params, tasks[0].getPkValue(), tasks[1].getPkValue()), tasks);
        assertTrue(result.getMessage().contains("7041"));
        assertNull(stored(tasks[1]).get("dealuser"));
        assertTrue(run("consent", null, null, tasks[1]).isSuccess());
    }

    @Test
    void errorMessageFallsBackToTheErrorMessages() {
        OperationResult result = new OperationResult();
        for (String message : Arrays.asList("A", "B")) {
            OperateErrorInfo errorInfo = new OperateErrorInfo(message, ErrorLevel.Error, 1L);
            errorInfo.setErrorCode("code");
            result.addErrorInfo(errorInfo);
        }
        // The result has no message of its own, so the error messages are expected joined in order
        // with the system line separator: "A", newline, "B".
        assertEquals("A" + System.lineSeparator() + "B", ActivityBaseOp.getErrorMsg(result));
    }
}
