/*
 * Transfers each selected activity task to another handler, one remote call per row, inside a new
 * transaction. Per-row parameters come from the "transferParams" option variable. It holds a JSON
 * object keyed by row id whose values carry handlers and description. Rows lacking either get an
 * error entry and are skipped. A failed service call throws a KDBizException, which ends
 * processing of the remaining rows.
 */
package kd.hr.hbp.opplugin.web.activity;

import com.google.common.collect.Maps;

import java.util.Map;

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
 * @desc 流程干预，转交
 */
public class ActivityTransferOp extends ActivityBaseOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs endOperationTransactionArgs) {
        super.endOperationTransaction(endOperationTransactionArgs);
        // 新建事务
        try (TXHandle ignored = TX.requiresNew()) {
            Map<String, String> variables = this.getOption().getVariables();
            String transferParams = variables.get("transferParams");
            Map<Object, Map> transferParamsMaps;
            if (HRStringUtils.isNotEmpty(transferParams)){
                transferParamsMaps = SerializationUtils.fromJsonString(transferParams, Map.class);
            }else {
                // An empty map makes every row fail the null check below.
                transferParamsMaps = Maps.newHashMap();
            }
            // 调hrcs服务
            DynamicObject[] dataEntities = endOperationTransactionArgs.getDataEntities();
            for (DynamicObject dataEntity : dataEntities) {
                // The key is the id as text, matching JSON object keys; for example, id 123 is
                // looked up as "123".
                Map map = transferParamsMaps.get(dataEntity.getString("id"));
                if (map == null) {
                    getOperationResult().addErrorInfo(new OperateErrorInfo(ResManager.loadKDString("handlers(处理人)或者description(转交说明)OP参数为空，无法调用。", "ActivityTransferOp_0",
                            "hrmp-hbp-opplugin", new Object[0]), ErrorLevel.Error, dataEntity.getPkValue()));
                    // Skipping records the error for this row only; the loop continues with the
                    // next.
                    continue;
                }
                //处理人
                long handler = map.get("handlers") == null ? 0L : Long.parseLong(String.valueOf(map.get("handlers")));
                //转交说明
                String description = (String) map.get("description");
                // Zero stands for "no handler", so an explicit handler id of 0 is treated as
                // missing.
                if (0L == handler || HRStringUtils.isEmpty(description)) {
                    getOperationResult().addErrorInfo(new OperateErrorInfo(ResManager.loadKDString("handlers(处理人)或者description(转交说明)OP参数为空，无法调用。", "ActivityTransferOp_0",
                            "hrmp-hbp-opplugin", new Object[0]), ErrorLevel.Error, dataEntity.getPkValue()));
                    continue;
                }
                // 调hrcs服务
                OperationResult operationResult = (OperationResult) DispatchServiceHelper.invokeBizService("hrmp", "hrcs",
                        "IHRCSActivityService", "transferTask", new Object[]{
                                dataEntity.getLong(ACTIVITY_ID),
                                handler,
                                description
                        });
                if (!operationResult.isSuccess()) {
                    // Rows already transferred stay sent; later rows are never processed.
                    throw new KDBizException(getErrorMsg(operationResult));
                }
            }
        }
    }
}
