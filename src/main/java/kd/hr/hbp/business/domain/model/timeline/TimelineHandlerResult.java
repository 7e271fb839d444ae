/*
 * Collects error messages from a timeline save or delete. Success means the list is empty, so a
 * freshly created result counts as a success.
 */
package kd.hr.hbp.business.domain.model.timeline;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴处理结果
 */
public class TimelineHandlerResult {

    private final List<String> errorMessages = new ArrayList<>();

    public boolean isSuccess() {
        return errorMessages.isEmpty();
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void addErrorMessage(String errorMessage) {
        errorMessages.add(errorMessage);
    }

    @Override
    public String toString() {
        return "success=" + isSuccess() + ", errors=" + errorMessages;
    }
}
