/*
 * JPA entity holding what is needed to run one approval later: instance, auditor, decision,
 * equipment code and source, bill JSON, opinion texts, and the ids of the tasks to complete as
 * child rows. BpmServiceImpl.queue fills and saves it, then sends its pk to Kafka after commit.
 * When BpmServiceImpl.approve is given a stored record, it deletes that record once the tasks are
 * completed. hasError and errorInfo hold a failure state, and branchId is what the repository
 * filters by.
 */
package com.garneno.wotu.camunda.bpm.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 异步审批: an approval queued through Kafka, kept with its error while it fails.
 */
@Entity
@Table(name = "TB_SYS_WORKFLOW_ASYNC_APPROVE")
public class AsyncApproveEntity implements Serializable {
    /**
     * Id comes from the project's IdGenerator through the custom_id generator; it stays 0 until
     * the record is saved.
     */
    @Id @GenericGenerator(name = "custom_id", strategy = "com.garneno.wotu.data.jpa.IdGenerator") @GeneratedValue(generator = "custom_id") private long pk = 0;

    private String processInstanceId;

    private String auditorId;

    /**
     * Boxed, so a missing decision is stored as null rather than false.
     */
    private Boolean isApproved;

    private String equipmentCode;

    private String source;

    /**
     * LOB column for long bill JSON; queue copies it unchanged from the request.
     */
    @Lob private String billJsonString;

    private String approveOpinion;

    @Lob private String rtOpinion;

    private String fileUrl;

    /**
     * Loaded eagerly with the record. Cascade ALL with orphanRemoval saves, updates and deletes
     * task rows together with the record, and removes a row that is dropped from this list. The
     * non-null fk join column is written from this side, which is why AsyncTaskEntity maps fk
     * read-only.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true) @JoinColumn(name = "fk", nullable = false) private List<AsyncTaskEntity> tasks = new ArrayList<>();

    /**
     * 是否异常 0否，1是
     */
    private int hasError = 0;

    /**
     * The column holds at most 2000 characters.
     */
    @Column(length = 2000) private String errorInfo;

    /**
     * 多租户字段
     */
    private String branchId;

    /**
     * 流程实例发起Id
     */
    private String startId;

    /**
     * Defaults to construction time; Jackson renders it in GMT+8 whatever the server zone.
     */
    @JsonFormat(timezone = "GMT+8") @Temporal(TemporalType.TIMESTAMP) private Date createTime = new Date();

    public long getPk() {
        return pk;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getAuditorId() {
        return auditorId;
    }

    public Boolean getIsApproved() {
        return isApproved;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public String getSource() {
        return source;
    }

    public String getBillJsonString() {
        return billJsonString;
    }

    public String getApproveOpinion() {
        return approveOpinion;
    }

    public String getRtOpinion() {
        return rtOpinion;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Returns the list itself, so queue adds task rows by adding to it and the cascade saves them.
     */
    public List<AsyncTaskEntity> getTasks() {
        return tasks;
    }

    public int getHasError() {
        return hasError;
    }

    public String getErrorInfo() {
        return errorInfo;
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

    public void setAuditorId(final String auditorId) {
        this.auditorId = auditorId;
    }

    public void setIsApproved(final Boolean isApproved) {
        this.isApproved = isApproved;
    }

    public void setEquipmentCode(final String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public void setBillJsonString(final String billJsonString) {
        this.billJsonString = billJsonString;
    }

    public void setApproveOpinion(final String approveOpinion) {
        this.approveOpinion = approveOpinion;
    }

    public void setRtOpinion(final String rtOpinion) {
        this.rtOpinion = rtOpinion;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setTasks(final List<AsyncTaskEntity> tasks) {
        this.tasks = tasks;
    }

    public void setHasError(final int hasError) {
        this.hasError = hasError;
    }

    public void setErrorInfo(final String errorInfo) {
        this.errorInfo = errorInfo;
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
