/*
 * JPA entity for one open task's to-do row. Whenever the task is assigned,
 * TaskEventListener.saveToDo deletes any row for the task id and writes a new one. The complete
 * and delete events remove the row. While rows are written only there, each task id has at most
 * one row, for its current assignee.
 */
package com.garneno.wotu.camunda.bpm.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 待办: one row per open task for its assignee.
 */
@Entity
@Table(name = "TB_SYS_WORKFLOW_TODO")
public class ToDoEntity implements Serializable {
    @Id @GenericGenerator(name = "custom_id", strategy = "com.garneno.wotu.data.jpa.IdGenerator") @GeneratedValue(generator = "custom_id") private long pk = 0;

    /**
     * The instance id and the definition fields below are copied from the engine at assignment
     * time and are not refreshed afterwards.
     */
    private String processInstanceId;

    /**
     * Id of the exact deployed version the task belongs to.
     */
    private String processDefinitionId;

    /**
     * Definition key, which stays the same across versions while the definition id changes.
     */
    private String processDefinitionKey;

    private String processDefinitionName;

    /**
     * Engine task id; the listener deletes rows by it.
     */
    private String taskId;

    /**
     * 任务节点id
     */
    private String taskDefKey;

    /**
     * Task name as the engine held it when the row was written.
     */
    private String taskName;

    /**
     * 待办人
     */
    private String userId;

    /**
     * 多租户字段
     */
    private String branchId;

    /**
     * 流程实例发起Id
     */
    private String startId;

    /**
     * Set when the row object is built, so it marks the latest assignment rather than task
     * creation; Jackson renders it in GMT+8.
     */
    @JsonFormat(timezone = "GMT+8") @Temporal(TemporalType.TIMESTAMP) private Date createTime = new Date();

    public long getPk() {
        return pk;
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

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskDefKey() {
        return taskDefKey;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getUserId() {
        return userId;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getStartId() {
        return startId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setPk(final long pk) {
        this.pk = pk;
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

    public void setProcessDefinitionName(final String processDefinitionName) {
        this.processDefinitionName = processDefinitionName;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    public void setTaskDefKey(final String taskDefKey) {
        this.taskDefKey = taskDefKey;
    }

    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setBranchId(final String branchId) {
        this.branchId = branchId;
    }

    public void setStartId(final String startId) {
        this.startId = startId;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }
}
