/*
 * Plain data holder for one job's identity, failure details and scheduling settings, with no logic
 * beyond getters and setters.
 */
package com.garneno.wotu.camunda.bpm.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A failed engine job, as listed by the job resource.
 */
public class JobDto implements Serializable {

    /**
     * The job's own id. jobDefinitionId names the definition the job was created from, which many
     * jobs can share.
     */
    private String id;

    private String jobDefinitionId;

    private String processInstanceId;

    private String processDefinitionId;

    private String processDefinitionKey;

    /**
     * The execution within processInstanceId that the job belongs to.
     */
    private String executionId;

    /**
     * Message of the exception from the job's last failed run; failedActivityId names the activity
     * where it was raised.
     */
    private String exceptionMessage;

    private String failedActivityId;

    /**
     * Remaining attempts. In the engine, a job with zero retries is no longer executed and an
     * incident is raised for it.
     */
    private int retries;

    /**
     * Earliest time the job may be executed; null means it is due at once.
     */
    private Date dueDate;

    /**
     * Suspended jobs are not acquired for execution until they are resumed.
     */
    private boolean suspended;

    /**
     * Higher values are acquired first when the engine orders jobs by priority.
     */
    private long priority;

    /**
     * When the job was created. Unlike dueDate, it stays the same when a failed job is scheduled
     * again.
     */
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getJobDefinitionId() {
        return jobDefinitionId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public String getExecutionId() {
        return executionId;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public String getFailedActivityId() {
        return failedActivityId;
    }

    public int getRetries() {
        return retries;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public long getPriority() {
        return priority;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setJobDefinitionId(final String jobDefinitionId) {
        this.jobDefinitionId = jobDefinitionId;
    }

    public void setProcessInstanceId(final String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setProcessDefinitionId(final String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public void setProcessDefinitionKey(final String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public void setExecutionId(final String executionId) {
        this.executionId = executionId;
    }

    public void setExceptionMessage(final String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public void setFailedActivityId(final String failedActivityId) {
        this.failedActivityId = failedActivityId;
    }

    public void setRetries(final int retries) {
        this.retries = retries;
    }

    public void setDueDate(final Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setSuspended(final boolean suspended) {
        this.suspended = suspended;
    }

    public void setPriority(final long priority) {
        this.priority = priority;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }
}
