/*
 * Maps one row of TB_SYS_WORKFLOW_STATE_CHANGE as a JPA entity describing a workflow state-change
 * event: which application and event, when it happened, the process definition (key, id, name,
 * version, category), the process instance and task, the starter and auditor, the bill with its
 * version and full serialized content, and an error flag with message. It shares the key, version
 * and timestamp handling of the audit history entity: a custom_id generated key, an
 * optimistic-lock version, and Hibernate-managed creation and modification times shown in GMT+8.
 * The methods are plain getters and setters that store or return values unchanged.
 */
package com.garneno.wotu.camunda.bpm.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.UpdateTimestamp;
import org.springframework.data.annotation.CreatedDate;

/**
 * 流程状态变化通知表
 */

@Entity
@Table(name = "TB_SYS_WORKFLOW_STATE_CHANGE")
public class ProcessStateChangeNotificationEntity implements Serializable {

    /**
     * Same key scheme as the audit history entity: 0 until the custom_id generator assigns it on
     * persist.
     */
    @Id @GenericGenerator(name = "custom_id", strategy = "com.garneno.wotu.data.jpa.IdGenerator") @GeneratedValue(generator = "custom_id") private long pk = 0;

    /**
     * Optimistic-lock counter starting at 1; JPA bumps it on each update and rejects an update
     * made from a stale copy.
     */
    @Version private int version = 1;

    @JsonFormat(timezone = "GMT+8") @CreatedDate @Temporal(TemporalType.TIMESTAMP) @CreationTimestamp private Date createTime = new Date();

    /**
     * Hibernate rewrites this on insert and on every update, so the value from construction only
     * holds until the first write.
     */
    @JsonFormat(timezone = "GMT+8") @Temporal(TemporalType.TIMESTAMP) @UpdateTimestamp private Date lastModifyTime = new Date();

    /**
     * 逻辑删除标识符 0未删，1已删除
     */
    private Integer deleteFlag = 0;

    /**
     * 应用名
     */
    private String applicationName;

    /**
     * 事件名字
     */
    private String eventName;

    /**
     * 事件发生的时间
     */
    private Date eventTime;

    /**
     * 业务机构Id
     */
    private String branchId;

    /**
     * 流程实例发起Id
     */
    private String startId;

    /**
     * 流程定义key
     */
    private String procDefKey;

    /**
     * 流程定义id
     */
    private String procDefId;

    /**
     * 发起流程名字
     */
    private String procDefName;

    /**
     * 流程版本号
     */
    private int procDefVersion;

    /**
     * 流程类型
     */
    private String category;

    /**
     * 流程实例id
     */
    private String procInstId;

    /**
     * 任务id
     */
    private String taskId;

    /**
     * 任务名字(流程节点名字)
     */
    private String taskName;

    /**
     * 任务key
     */
    private String taskKey;

    /**
     * 流程实例发起人
     */
    private String startorId;

    /**
     * 流程实例发起人ZiY
     */
    private String startorZiy;

    /**
     * 任务办理人
     */
    private String auditorId;

    /**
     * 任务办理人ZiY
     */
    private String auditorZiy;

    /**
     * 单据id
     */
    private String billId;

    /**
     * 单据版本号
     */
    private Integer billVersion;

    /**
     * 单据内容
     */
    @Lob private String billObject;

    /**
     * 单据对应的表单Code
     */
    private String billTypeCode;

    /**
     * 单据对应的表单名
     */
    private String billTypeName;

    /**
     * 是否单据从"我途"来
     */
    private int wotu = 1;
    /**
     * 是否异常
     */
    private Integer error;
    /**
     * 异常信息
     */
    private String errorInfo;

    public long getPk() {
        return pk;
    }

    public int getVersion() {
        return version;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getEventName() {
        return eventName;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getStartId() {
        return startId;
    }

    public String getProcDefKey() {
        return procDefKey;
    }

    public String getProcDefId() {
        return procDefId;
    }

    public String getProcDefName() {
        return procDefName;
    }

    /**
     * Primitive int, so an unset definition version reads as 0 rather than null.
     */
    public int getProcDefVersion() {
        return procDefVersion;
    }

    public String getCategory() {
        return category;
    }

    public String getProcInstId() {
        return procInstId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getStartorId() {
        return startorId;
    }

    public String getStartorZiy() {
        return startorZiy;
    }

    public String getAuditorId() {
        return auditorId;
    }

    public String getAuditorZiy() {
        return auditorZiy;
    }

    public String getBillId() {
        return billId;
    }

    /**
     * billVersion is an Integer and stays null until set, unlike the int fields of this entity.
     */
    public Integer getBillVersion() {
        return billVersion;
    }

    public String getBillObject() {
        return billObject;
    }

    public String getBillTypeCode() {
        return billTypeCode;
    }

    public String getBillTypeName() {
        return billTypeName;
    }

    /**
     * New rows carry 1 here unless setWotu is called with another value.
     */
    public int getWotu() {
        return wotu;
    }

    public Integer getError() {
        return error;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setPk(final long pk) {
        this.pk = pk;
    }

    public void setVersion(final int version) {
        this.version = version;
    }


    /**
     * Matches the field's GMT+8 zone so JSON read into this setter uses the same zone it is
     * written in.
     */
    @JsonFormat(timezone = "GMT+8")
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    @JsonFormat(timezone = "GMT+8")
    public void setLastModifyTime(final Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setDeleteFlag(final Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setApplicationName(final String applicationName) {
        this.applicationName = applicationName;
    }

    public void setEventName(final String eventName) {
        this.eventName = eventName;
    }

    /**
     * Stores the Date reference as given; null is accepted.
     */
    public void setEventTime(final Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setBranchId(final String branchId) {
        this.branchId = branchId;
    }

    public void setStartId(final String startId) {
        this.startId = startId;
    }

    public void setProcDefKey(final String procDefKey) {
        this.procDefKey = procDefKey;
    }

    public void setProcDefId(final String procDefId) {
        this.procDefId = procDefId;
    }

    public void setProcDefName(final String procDefName) {
        this.procDefName = procDefName;
    }

    public void setProcDefVersion(final int procDefVersion) {
        this.procDefVersion = procDefVersion;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public void setProcInstId(final String procInstId) {
        this.procInstId = procInstId;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public void setTaskKey(final String taskKey) {
        this.taskKey = taskKey;
    }

    public void setStartorId(final String startorId) {
        this.startorId = startorId;
    }

    public void setStartorZiy(final String startorZiy) {
        this.startorZiy = startorZiy;
    }

    public void setAuditorId(final String auditorId) {
        this.auditorId = auditorId;
    }

    public void setAuditorZiy(final String auditorZiy) {
        this.auditorZiy = auditorZiy;
    }

    public void setBillId(final String billId) {
        this.billId = billId;
    }

    /**
     * Accepts null, which clears the bill version.
     */
    public void setBillVersion(final Integer billVersion) {
        this.billVersion = billVersion;
    }

    public void setBillObject(final String billObject) {
        this.billObject = billObject;
    }

    public void setBillTypeCode(final String billTypeCode) {
        this.billTypeCode = billTypeCode;
    }

    public void setBillTypeName(final String billTypeName) {
        this.billTypeName = billTypeName;
    }

    /**
     * Any int is accepted; no check ties it to the default of 1 or to 0.
     */
    public void setWotu(final int wotu) {
        this.wotu = wotu;
    }

    /**
     * Stored as given with no link to errorInfo; setting one does not set or clear the other.
     */
    public void setError(final Integer error) {
        this.error = error;
    }

    public void setErrorInfo(final String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
