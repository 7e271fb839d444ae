/*
 * Approves the selected activity tasks in one batch. endOperationTransaction gathers every row's
 * activity id and sends them to the hrcs batchConsentTask service in a new transaction. The call
 * fails as a whole, with a logged result and a KDBizException. afterExecuteOperationTransaction
 * replaces the base version: it also sets billstatus to "C" before the same separate save.
 */
package kd.hr.hbp.opplugin.web.activity;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * @desc 流程干预，同意
 */
public class ActivityConsentOp extends ActivityBaseOp {

    /**
     * Used only to record the full result of a failed batch call.
     */
    private static final Log LOG = LogFactory.getLog(ActivityConsentOp.class);

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs endOperationTransactionArgs) {
        super.endOperationTransaction(endOperationTransactionArgs);
        // 新建事务
        try (TXHandle ignored = TX.requiresNew()) {
            // Ids are collected in row order from all rows into one list, so a single remote call
            // covers the whole selection.
            List<Long> activityIds = Arrays.asList(endOperationTransactionArgs.getDataEntities()).stream().map(dy -> dy.getLong(ACTIVITY_ID)).collect(Collectors.toList());
            // Arguments are the id list, the current user id and an empty string as the third
            // value.
            OperationResult operationResult = (OperationResult) DispatchServiceHelper.invokeBizService("hrmp", "hrcs",
                    "IHRCSActivityService", "batchConsentTask", new Object[]{activityIds,
                            RequestContext.get().getCurrUserId(), ""});
            // One failure aborts every row together: the whole result is logged, then the
            // exception carries getErrorMsg's text.
            if (!operationResult.isSuccess()) {
                LOG.warn(operationResult.toString());
                throw new KDBizException(getErrorMsg(operationResult));
            }
        }
    }

    /**
     * This does not call super, so only one save runs, and it carries billstatus "C" along with
     * the user and time.
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs afterOperationArgs) {
        // 获取数据包，设置人和时间
        List<ExtendedDataEntity> extendedDataEntities = afterOperationArgs.getSelectedRows();
        List<DynamicObject> successData = Lists.newArrayListWithExpectedSize(extendedDataEntities.size());

        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            dataEntity.set("dealuser", RequestContext.get().getCurrUserId());
            dataEntity.set("dealtime", new Date());
            dataEntity.set("billstatus", "C");
            successData.add(dataEntity);
        }
        if (extendedDataEntities.size() > 0) {
            // 修改主体数据，操作为save
            String entityNumber = extendedDataEntities.get(0).getDataEntity().getDataEntityType().getName();
            // Save failures are reported, not thrown, exactly as in the base class.
            OperationResult operationResult = OperationServiceHelper.executeOperate("save", entityNumber, successData.toArray(new DynamicObject[0]), OperateOption.create());
            if (!operationResult.isSuccess()) {
                // 失败信息设置到主体操作结果中
                operationResult.getAllErrorInfo().forEach(result -> {
                    this.getOperationResult().addErrorInfo(result);
                });
            }

        }
    }
}
