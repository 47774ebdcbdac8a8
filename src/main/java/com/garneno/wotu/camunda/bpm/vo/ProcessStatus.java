package com.garneno.wotu.camunda.bpm.vo;

import com.garneno.wotu.camunda.bpm.entity.AuditHistoryEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The state of a process instance: the engine's historic state, its open tasks and its audit history.
 */
public class ProcessStatus implements Serializable {

    private String processInstanceId;

    /**
     * Historic state string reported by the engine, such as ACTIVE or COMPLETED.
     */
    private String state;

    /**
     * True once history holds an end time for the instance.
     */
    private boolean ended;

    /**
     * Names of the active tasks, in the same order as assignees, so both lists have equal length.
     */
    private List<String> taskNames;

    /**
     * An entry is null for a task that has no assignee.
     */
    private List<String> assignees;

    /**
     * Oldest first, sorted by ascending pk.
     */
    private List<AuditHistoryEntity> auditHistories;

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getState() {
        return state;
    }

    public boolean isEnded() {
        return ended;
    }

    public List<String> getTaskNames() {
        return taskNames;
    }

    public List<String> getAssignees() {
        return assignees;
    }

    public List<AuditHistoryEntity> getAuditHistories() {
        return auditHistories;
    }

    public void setProcessInstanceId(final String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setEnded(final boolean ended) {
        this.ended = ended;
    }

    public void setTaskNames(final List<String> taskNames) {
        this.taskNames = taskNames;
    }

    public void setAssignees(final List<String> assignees) {
        this.assignees = assignees;
    }

    public void setAuditHistories(final List<AuditHistoryEntity> auditHistories) {
        this.auditHistories = auditHistories;
    }
}
