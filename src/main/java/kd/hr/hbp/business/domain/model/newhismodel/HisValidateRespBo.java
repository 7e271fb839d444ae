/*
 * Carries the outcome of one history model check. error() builds a failure with a message and
 * boId, while a plain instance holding an EffStartEndDateBo is a passed check, as
 * HisValidateService.commonValidate returns it. The overlap check sets rowPair and the gap check
 * sets dataEntityIndexSet to point back at the offending batch rows.
 */
package kd.hr.hbp.business.domain.model.newhismodel;

import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 历史模型校验结果
 */
public class HisValidateRespBo {

    private boolean error;

    private String msg;

    private EffStartEndDateBo effStartEndDateBo;

    /**
     * Holds the dataEntityIndex values of the two overlapping rows; the second is -1 when the
     * clash is with a stored version rather than a batch row.
     */
    private Pair<Integer, Integer> rowPair;

    private Long boId;

    private Set<Integer> dataEntityIndexSet;

    public static HisValidateRespBo error(String msg, Long boId) {
        HisValidateRespBo respBo = new HisValidateRespBo();
        respBo.error = true;
        respBo.msg = msg;
        respBo.boId = boId;
        return respBo;
    }

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public EffStartEndDateBo getEffStartEndDateBo() {
        return effStartEndDateBo;
    }

    public void setEffStartEndDateBo(EffStartEndDateBo effStartEndDateBo) {
        this.effStartEndDateBo = effStartEndDateBo;
    }

    public Pair<Integer, Integer> getRowPair() {
        return rowPair;
    }

    public void setRowPair(Pair<Integer, Integer> rowPair) {
        this.rowPair = rowPair;
    }

    public Long getBoId() {
        return boId;
    }

    public Set<Integer> getDataEntityIndexSet() {
        return dataEntityIndexSet;
    }

    public void setDataEntityIndexSet(Set<Integer> dataEntityIndexSet) {
        this.dataEntityIndexSet = dataEntityIndexSet;
    }
}
