/*
 * JPA entity mapping one activity of one process definition to a user. On task creation
 * TaskEventListener reads the first enabled row for the task's definition id and activity id. It
 * assigns the task to proxyUserId when that is non-empty, and otherwise to userId.
 */
package com.garneno.wotu.camunda.bpm.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 节点审核人设置: the auditor of one activity of a process definition.
 */
@Entity
@Table(name = "TB_SYS_WORKFLOW_PROCDEF_AUTH")
public class ProcessDefinitionAuth implements Serializable {
    @Id @GenericGenerator(name = "custom_id", strategy = "com.garneno.wotu.data.jpa.IdGenerator") @GeneratedValue(generator = "custom_id") private long pk = 0;

    /**
     * A definition id names one deployed version, so rows for an older version do not apply to a
     * newer one.
     */
    private String processDefinitionId;

    /**
     * Compared with the task definition key of a newly created task.
     */
    private String activityId;

    private String activityName;

    /**
     * 审核人
     */
    private String userId;

    /**
     * 代理人: takes the task instead of the auditor when set.
     */
    private String proxyUserId;

    /**
     * Disabled rows are ignored by the assignment lookup, as if absent.
     */
    private boolean enabled;

    public long getPk() {
        return pk;
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getUserId() {
        return userId;
    }

    public String getProxyUserId() {
        return proxyUserId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPk(final long pk) {
        this.pk = pk;
    }

    public void setProcessDefinitionId(final String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public void setActivityId(final String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(final String activityName) {
        this.activityName = activityName;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setProxyUserId(final String proxyUserId) {
        this.proxyUserId = proxyUserId;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
