/*
 * Holds one version's id and its effective start and end dates, together with the index of the
 * batch row it came from, for the date range checks in HisEffDateCommonService.
 */
package kd.hr.hbp.business.domain.model.newhismodel;

import java.util.Date;

/**
 * 版本的生效、失效日期
 */
public class EffStartEndDateBo {

    private Long id;

    /**
     * Stays 0 until setDataEntityIndex is called, because the constructor does not set it.
     */
    private int dataEntityIndex;

    private final Date effStartDate;

    /**
     * A null end means the version is open-ended; the overlap and gap checks never treat it as a
     * limit.
     */
    private final Date effEndDate;

    public EffStartEndDateBo(Long id, Date effStartDate, Date effEndDate) {
        this.id = id;
        this.effStartDate = effStartDate;
        this.effEndDate = effEndDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDataEntityIndex() {
        return dataEntityIndex;
    }

    public void setDataEntityIndex(int dataEntityIndex) {
        this.dataEntityIndex = dataEntityIndex;
    }

    public Date getEffStartDate() {
        return effStartDate;
    }

    public Date getEffEndDate() {
        return effEndDate;
    }
}
