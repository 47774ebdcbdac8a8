package com.garneno.wotu.camunda.bpm.vo.event;

import java.io.Serializable;

/**
 * 流程重置参数: the activity to start again before, the process's first one when empty.
 */
public class ResetProcessInstance implements Serializable {

    private String processInstanceId;

    private String activityId;

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setProcessInstanceId(final String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setActivityId(final String activityId) {
        this.activityId = activityId;
    }
}
