/*
 * Carries one process state change as a serializable bean: a sender fills the fields through the
 * setters and a receiver reads them back through the getters, with no logic in between. The fields
 * cover the event itself (sender application, event name, time), the process definition and
 * instance, the current task, the starting and auditing users with their departments, and the bill
 * under approval. Nothing is validated or defaulted, so any field a sender leaves unset reads back
 * as null, except procDefVersion, which reads back as 0.
 */
package com.garneno.wotu.camunda.bpm.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Only the implicit no-argument constructor exists, so an instance always starts empty and is
 * filled field by field.
 */
public class ProcessStateChangeNotificationVo implements Serializable {
    /**
     * 事件发送方应用名称
     */
    private String applicationName;

    /**
     * 事件名称 参考: ProcessStateFields
     */
    private String eventName;

    /**
     * 事件发生时间
     */
    private Date eventTime;

    /**
     * 工作流实例编号
     */
    private String branchId;

    /**
     * 业务部门实例编号
     */
    private String startId;

    /**
     * 流程模板定义编码
     */
    private String procDefKey;

    /**
     * 流程定义编号
     */
    private String procDefId;

    /**
     * 流程名称
     */
    private String procDefName;

    /**
     * 流程定义版本
     */
    private int procDefVersion;

    /**
     * 流程所以归属的类别、属性描述
     */
    private String category;

    /**
     * 流程实例编号
     */
    private String procInstId;

    /**
     * 当前任务编号
     */
    private String taskId;

    /**
     * 当前任务名称
     */
    private String taskName;

    /**
     * 当前任务Key标识
     */
    private String taskKey;

    /**
     * 申请人ID
     */
    private String startorId;

    /**
     * 申请人部门ID
     */
    private String startorZiy;

    /**
     * 审核人ID
     */
    private String auditorId;

    /**
     * 审核人部门ID
     */
    private String auditorZiy;

    /**
     * 单据编号
     */
    private String billId;

    /**
     * 单据版本号
     */
    private Integer billVersion;

    /**
     * 单据内容
     */
    private String billObject;

    /**
     * 单据类型编号
     */
    private String billTypeCode;

    /**
     * 单据类型名称
     */
    private String billTypeName;

    /**
     * Has no default and, like the other String fields, stays null until setTitle is called.
     */
    private String title;

    public String getApplicationName() {
        return this.applicationName;
    }

    public String getEventName() {
        return this.eventName;
    }

    /**
     * Hands back the stored Date object itself, so a caller that changes it also changes the time
     * held here.
     */
    public Date getEventTime() {
        return this.eventTime;
    }

    public String getBranchId() {
        return this.branchId;
    }

    public String getStartId() {
        return this.startId;
    }

    public String getProcDefKey() {
        return this.procDefKey;
    }

    public String getProcDefId() {
        return this.procDefId;
    }

    public String getProcDefName() {
        return this.procDefName;
    }

    /**
     * Returns a primitive int, so an unset version cannot be told apart from version 0;
     * billVersion is an Integer instead and reads back null when unset.
     */
    public int getProcDefVersion() {
        return this.procDefVersion;
    }

    public String getCategory() {
        return this.category;
    }

    public String getProcInstId() {
        return this.procInstId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public String getTaskKey() {
        return this.taskKey;
    }

    public String getStartorId() {
        return this.startorId;
    }

    public String getStartorZiy() {
        return this.startorZiy;
    }

    public String getAuditorId() {
        return this.auditorId;
    }

    public String getAuditorZiy() {
        return this.auditorZiy;
    }

    public String getBillId() {
        return this.billId;
    }

    public Integer getBillVersion() {
        return this.billVersion;
    }

    public String getBillObject() {
        return this.billObject;
    }

    public String getBillTypeCode() {
        return this.billTypeCode;
    }

    public String getBillTypeName() {
        return this.billTypeName;
    }

    public String getTitle() {
        return this.title;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Accepts any string; nothing here checks it against the ProcessStateFields values.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Keeps the caller's Date object as passed, so later changes the caller makes to it show
     * through getEventTime.
     */
    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public void setProcDefKey(String procDefKey) {
        this.procDefKey = procDefKey;
    }

    public void setProcDefId(String procDefId) {
        this.procDefId = procDefId;
    }

    public void setProcDefName(String procDefName) {
        this.procDefName = procDefName;
    }

    /**
     * Takes a primitive, so null cannot be stored and a missing version has to be sent as some
     * number.
     */
    public void setProcDefVersion(int procDefVersion) {
        this.procDefVersion = procDefVersion;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public void setStartorId(String startorId) {
        this.startorId = startorId;
    }

    public void setStartorZiy(String startorZiy) {
        this.startorZiy = startorZiy;
    }

    public void setAuditorId(String auditorId) {
        this.auditorId = auditorId;
    }

    public void setAuditorZiy(String auditorZiy) {
        this.auditorZiy = auditorZiy;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    /**
     * Accepts null, which is how a bill without a version is carried.
     */
    public void setBillVersion(Integer billVersion) {
        this.billVersion = billVersion;
    }

    public void setBillObject(String billObject) {
        this.billObject = billObject;
    }

    public void setBillTypeCode(String billTypeCode) {
        this.billTypeCode = billTypeCode;
    }

    public void setBillTypeName(String billTypeName) {
        this.billTypeName = billTypeName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
