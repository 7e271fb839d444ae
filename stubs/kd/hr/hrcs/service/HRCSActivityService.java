/*
 * Stand-in for the remote hrcs activity service: keeps each activity task's state in memory.
 * Consent and reject close a task, transfer hands it to a new handler, and a closed task takes no
 * further call.
 */
package kd.hr.hrcs.service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class HRCSActivityService {

    private static final Log LOG = LogFactory.getLog(HRCSActivityService.class);

    private final Set<Long> closedActivityIds = new HashSet<>();

    private final Map<Long, Long> handlers = new HashMap<>();

    public synchronized OperationResult batchConsentTask(List<Long> activityIds, Long userId, String opinion) {
        LOG.info("batchConsentTask activityIds=" + activityIds + ", userId=" + userId + ", opinion=" + opinion);
        for (Long activityId : activityIds) {
            if (closedActivityIds.contains(activityId)) {
                return closed(activityId);
            }
        }
        closedActivityIds.addAll(activityIds);
        return new OperationResult();
    }

    public synchronized OperationResult rejectToNode(Long activityId, Long userId, String reason, String rejectTo, Boolean rejectBackToNode) {
        LOG.info("rejectToNode activityId=" + activityId + ", userId=" + userId + ", reason=" + reason
                + ", rejectTo=" + rejectTo + ", rejectBackToNode=" + rejectBackToNode);
        if (!closedActivityIds.add(activityId)) {
            return closed(activityId);
        }
        return new OperationResult();
    }

    public synchronized OperationResult transferTask(Long activityId, Long handler, String description) {
        LOG.info("transferTask activityId=" + activityId + ", handler=" + handler + ", description=" + description);
        if (closedActivityIds.contains(activityId)) {
            return closed(activityId);
        }
        handlers.put(activityId, handler);
        return new OperationResult();
    }

    private static OperationResult closed(Long activityId) {
        OperationResult result = new OperationResult();
        result.setSuccess(false);
        result.setMessage(String.format(ResManager.loadKDString("活动任务%s已结束，无法处理。", "HRCSActivityService_0",
                "hrmp-hrcs", new Object[0]), activityId));
        return result;
    }
}
