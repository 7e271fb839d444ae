/*
 * Stand-in for the host platform: runs an operation on rows with the plug-ins and validators that
 * are attached to the entity's operation, as the platform's metadata attaches them.
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;

public class OperationServiceHelper {

    private static final Map<String, List<Class<?>>> ATTACHED = new HashMap<>();

    /**
     * Attaches plug-in and validator classes to an entity's operation; each run creates them anew.
     */
    public static void attach(String entityNumber, String operationKey, Class<?>... plugInOrValidatorClasses) {
        ATTACHED.put(entityNumber + "." + operationKey, Arrays.asList(plugInOrValidatorClasses));
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] rows, OperateOption option) {
        OperationResult result = new OperationResult();
        List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
        List<AbstractValidator> validators = new ArrayList<>();
        for (Class<?> type : ATTACHED.getOrDefault(entityNumber + "." + operationKey, new ArrayList<>())) {
            Object instance;
            try {
                instance = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (instance instanceof AbstractValidator) {
                validators.add((AbstractValidator) instance);
            } else {
                ((AbstractOperationServicePlugIn) instance).initialize(option, result);
                plugIns.add((AbstractOperationServicePlugIn) instance);
            }
        }
        try {
            PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
            plugIns.forEach(plugIn -> plugIn.onPreparePropertys(prepareArgs));
            AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs(validators);
            plugIns.forEach(plugIn -> plugIn.onAddValidators(validatorArgs));
            List<DynamicObject> batch = new ArrayList<>(Arrays.asList(rows));
            for (AbstractValidator validator : validators) {
                validator.initialize(extend(batch).toArray(new ExtendedDataEntity[0]), option, operationKey, entityNumber, result);
                validator.validate();
                batch.removeAll(validator.getErrorRows());
            }
            DynamicObject[] passed = batch.toArray(new DynamicObject[0]);
            plugIns.forEach(plugIn -> plugIn.endOperationTransaction(new EndOperationTransactionArgs(passed)));
            // Only the save key writes to the store in this stub, so other operations, such as
            // delete, change no stored rows here as they would on the platform.
            if ("save".equals(operationKey)) {
                SaveServiceHelper.save(passed);
            }
            plugIns.forEach(plugIn -> plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(extend(batch))));
        } catch (KDBizException e) {
            result.setMessage(e.getMessage());
        }
        result.setSuccess(result.getMessage() == null && result.getAllErrorInfo().isEmpty());
        return result;
    }

    private static List<ExtendedDataEntity> extend(List<DynamicObject> batch) {
        List<ExtendedDataEntity> extended = new ArrayList<>(batch.size());
        for (int index = 0; index < batch.size(); index++) {
            extended.add(new ExtendedDataEntity(batch.get(index), index));
        }
        return extended;
    }
}
