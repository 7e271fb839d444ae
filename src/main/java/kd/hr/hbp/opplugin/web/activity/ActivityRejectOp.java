/*
 * Rejects each selected activity task back to a node, one remote call per row, inside a new
 * transaction. Per-row parameters come from the "rejectParams" option variable. It holds a JSON
 * object keyed by row id whose values carry rejectto, reason and an optional rejectbacktonode. A
 * row with missing parameters gets an error entry and is skipped. A failed service call throws and
 * stops the loop.
 */
package kd.hr.hbp.opplugin.web.activity;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @desc 流程干预，驳回
 */
public class ActivityRejectOp extends ActivityBaseOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs endOperationTransactionArgs) {
        super.endOperationTransaction(endOperationTransactionArgs);
        // 新建事务
        try (TXHandle ignored = TX.requiresNew()) {
            Map<String, String> variables = this.getOption().getVariables();
            // Example value: {"123":{"rejectto":"n1","reason":"late"}} supplies parameters for the
            // row whose id is 123.
            String rejectParams = variables.get("rejectParams");
            Map<Object, Map> rejectParamsMaps;
            if (HRStringUtils.isNotEmpty(rejectParams)) {
                rejectParamsMaps = SerializationUtils.fromJsonString(rejectParams, Map.class);
            } else {
                // With no variable, the map is empty and every row takes the missing-parameters
                // error below.
                rejectParamsMaps = Maps.newHashMap();
            }
            DynamicObject[] dataEntities = endOperationTransactionArgs.getDataEntities();
            for (DynamicObject dataEntity : dataEntities) {
                //流程干预取驳回参数
                Map map = rejectParamsMaps.get(String.valueOf(dataEntity.get("id")));
                if (map == null) {
                    getOperationResult().addErrorInfo(new OperateErrorInfo(ResManager.loadKDString("rejectto(驳回节点)或者reason(驳回原因)OP参数为空，无法调用。", "ActivityRejectOp_0",
                            "hrmp-hbp-opplugin", new Object[0]), ErrorLevel.Error, dataEntity.getPkValue()));
                    // The error is recorded per row and the loop goes on, so other rows are still
                    // rejected.
                    continue;
                }
                //驳回节点
                String rejectTo = (String) map.get("rejectto");
                //驳回原因
                String reason = (String) map.get("reason");
                // The flag is parsed from its text: "true" in any case gives TRUE. Absent, "yes"
                // or 1 give FALSE.
                Boolean rejectBackToNode = map.get("rejectbacktonode") == null ? Boolean.FALSE: Boolean.valueOf(String.valueOf(map.get("rejectbacktonode")));
                // An empty node or reason gets the same error as a missing entry.
                if (HRStringUtils.isEmpty(rejectTo) || HRStringUtils.isEmpty(reason)) {
                    getOperationResult().addErrorInfo(new OperateErrorInfo(ResManager.loadKDString("rejectto(驳回节点)或者reason(驳回原因)OP参数为空，无法调用。", "ActivityRejectOp_0",
                            "hrmp-hbp-opplugin", new Object[0]), ErrorLevel.Error, dataEntity.getPkValue()));
                    continue;
                }
                // 调hrcs服务
                OperationResult operationResult = (OperationResult) DispatchServiceHelper.invokeBizService("hrmp", "hrcs",
                        "IHRCSActivityService", "rejectToNode", new Object[]{
                                dataEntity.getLong(ACTIVITY_ID),
                                RequestContext.get().getCurrUserId(),
                                reason,
                                rejectTo,rejectBackToNode});
                if (!operationResult.isSuccess()) {
                    // Rows before the failing one have already been sent; rows after it are not
                    // processed.
                    throw new KDBizException(getErrorMsg(operationResult));
                }
            }
        }
    }
}
