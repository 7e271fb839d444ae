/*
 * Binds query and delete-by-filter to one entity number, so callers pass only properties and
 * filters; save takes the rows as they are, whatever their entity.
 */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 单个实体的数据读写
 */
public class HRBaseServiceHelper {

    private final String entityNumber;

    public HRBaseServiceHelper(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityNumber, selectProperties, filters);
    }

    public Object[] save(DynamicObject[] rows) {
        return SaveServiceHelper.save(rows);
    }

    public int deleteByFilter(QFilter[] filters) {
        return DeleteServiceHelper.delete(entityNumber, filters);
    }
}
