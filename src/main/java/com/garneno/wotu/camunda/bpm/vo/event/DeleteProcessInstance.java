/*
 * Request naming the process instance to delete and the reason for deleting it, with no logic of
 * its own.
 */
package com.garneno.wotu.camunda.bpm.vo.event;

import java.io.Serializable;

/**
 * 流程删除参数
 */
public class DeleteProcessInstance implements Serializable {

    private String processInstanceId;

    /**
     * Free text; no check here requires it to be non-empty.
     */
    private String deleteReason;

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getDeleteReason() {
        return deleteReason;
    }

    public void setProcessInstanceId(final String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setDeleteReason(final String deleteReason) {
        this.deleteReason = deleteReason;
    }
}
