/*
 * Shared base for the activity intervention operations. It makes the operation load activityins,
 * dealuser, dealtime and billstatus, and registers ActivityBaseOpValidator. After the transaction
 * it stamps each selected row without an error entry with the current user and time and persists
 * those rows through a separate save operation. Subclasses call the remote activity service, read
 * each row's activity id through ACTIVITY_ID, and use getErrorMsg for the text of the exception
 * they throw.
 */
package kd.hr.hbp.opplugin.web.activity;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.opplugin.web.activity.validator.ActivityBaseOpValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * @desc 流程干预OP，公共代码抽取
 */
public class ActivityBaseOp extends AbstractOperationServicePlugIn {

    /**
     * Dotted path from a row to the id of its referenced activityins; it resolves only because
     * onPreparePropertys loads activityins.
     */
    protected String ACTIVITY_ID = "activityins.id";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {

        // 添加字段到此次Op的执行流程中
        List<String> activityFields = Stream.of("activityins", "dealuser", "dealtime", "billstatus").collect(Collectors.toList());
        // Requesting these fields makes them available on the rows seen by later hooks, which read
        // the activity id and write dealuser, dealtime and billstatus.
        e.getFieldKeys().addAll(activityFields);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // 添加校验器
        args.addValidator(new ActivityBaseOpValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs afterOperationArgs) {
        super.afterExecuteOperationTransaction(afterOperationArgs);
        // 获取数据包，设置人和时间
        List<ExtendedDataEntity> extendedDataEntities = afterOperationArgs.getSelectedRows();
        List<DynamicObject> successData = Lists.newArrayListWithExpectedSize(extendedDataEntities.size());
        // Rows skipped with an error entry in endOperationTransaction are neither stamped nor saved.
        Set<Object> errorPkValues = this.getOperationResult().getAllErrorInfo().stream().map(OperateErrorInfo::getPkValue).collect(Collectors.toSet());

        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (errorPkValues.contains(dataEntity.getPkValue())) {
                continue;
            }
            dataEntity.set("dealuser", RequestContext.get().getCurrUserId());
            dataEntity.set("dealtime", new Date());
            successData.add(dataEntity);
        }
        // The guard also protects get(0) below. The entity name comes from the first row, so every
        // row is saved as that one type.
        if (successData.size() > 0) {
            // 修改主体数据，操作为save
            String entityNumber = extendedDataEntities.get(0).getDataEntity().getDataEntityType().getName();
            OperationResult operationResult = OperationServiceHelper.executeOperate("save", entityNumber, successData.toArray(new DynamicObject[0]), OperateOption.create());
            if (!operationResult.isSuccess()) {
                // 失败信息设置到主体操作结果中
                operationResult.getAllErrorInfo().forEach(result -> {
                    // Save errors are added to this operation's result instead of being thrown, so
                    // every failed row is still reported to the caller.
                    this.getOperationResult().addErrorInfo(result);
                });
            }

        }

    }

    protected static String getErrorMsg(OperationResult operationResult) {
        String message = operationResult.getMessage();
        // Only a blank message falls back to the error entries' messages, joined by the line
        // separator; messages A and B give A, newline, B.
        if (StringUtils.isBlank(message)) {
            message = operationResult.getAllErrorInfo().stream()
                    .map(OperateErrorInfo::getMessage)
                    .collect(Collectors.joining(System.lineSeparator()));
        }
        return message;
    }
}
