/*
 * Stand-in for the host platform: a validator of an operation's batch; a row given an error
 * message leaves the batch.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;

    private OperateOption option;

    private String operateKey;

    private String entityKey;

    private OperationResult operationResult;

    private final List<DynamicObject> errorRows = new ArrayList<>();

    public void initialize(ExtendedDataEntity[] dataEntities, OperateOption option, String operateKey, String entityKey,
                           OperationResult operationResult) {
        this.dataEntities = dataEntities;
        this.option = option;
        this.operateKey = operateKey;
        this.entityKey = entityKey;
        this.operationResult = operationResult;
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        operationResult.addErrorInfo(new OperateErrorInfo(message, ErrorLevel.Error, dataEntity.getDataEntity().getPkValue()));
        errorRows.add(dataEntity.getDataEntity());
    }

    public List<DynamicObject> getErrorRows() {
        return errorRows;
    }
}
