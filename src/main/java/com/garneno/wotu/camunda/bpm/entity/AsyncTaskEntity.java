/*
 * JPA entity for one task id of an AsyncApproveEntity, kept in its own table and inserted and
 * deleted through the parent's task list.
 */
package com.garneno.wotu.camunda.bpm.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A task of an async approve record.
 */
@Entity
@Table(name = "TB_SYS_WORKFLOW_ASYNC_TASK")
public class AsyncTaskEntity implements Serializable {
    /**
     * Generated by the same IdGenerator strategy as the parent.
     */
    @Id @GenericGenerator(name = "custom_id", strategy = "com.garneno.wotu.data.jpa.IdGenerator") @GeneratedValue(generator = "custom_id") private long pk = 0;

    /**
     * The approve record's pk; written through the record's task list.
     */
    @Column(insertable = false, updatable = false) private long fk = 0;

    /**
     * Engine task id that BpmServiceImpl.queue stores for later completion.
     */
    private String taskId;

    public long getPk() {
        return pk;
    }

    /**
     * Read-only mapping of the column the parent writes, so setFk does not change the stored
     * value.
     */
    public long getFk() {
        return fk;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setPk(final long pk) {
        this.pk = pk;
    }

    public void setFk(final long fk) {
        this.fk = fk;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }
}
