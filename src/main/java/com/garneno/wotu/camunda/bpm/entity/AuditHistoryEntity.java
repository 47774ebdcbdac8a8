/*
 * Maps one row of TB_SYS_WORKFLOW_AUDITHISTORY as a JPA entity that records a single audit step of
 * a workflow: the acting user, the auditor, the task and action, the resulting state, and any
 * note, return opinion or file reference. The key comes from the generator registered as
 * custom_id, the version field gives optimistic locking, and Hibernate fills the two timestamps on
 * insert and update, which Jackson renders in GMT+8. The methods are plain getters and setters
 * with no validation, so rules such as the 0/1 delete flag depend on callers.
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
 * 审批意见
 */
@Entity
@Table(name = "TB_SYS_WORKFLOW_AUDITHISTORY")
public class AuditHistoryEntity implements Serializable {
    /**
     * The primitive key is 0 until the generator named custom_id, implemented by the class in the
     * strategy string, assigns it when the entity is persisted.
     */
    @Id @GenericGenerator(name = "custom_id", strategy = "com.garneno.wotu.data.jpa.IdGenerator") @GeneratedValue(generator = "custom_id") private long pk = 0;
    /**
     * fk is a plain numeric column with no JPA association, so the mapping performs no join and
     * enforces no reference; it reads 0 when never set.
     */
    private long fk = 0;

    /**
     * JPA increments this on every update and checks it in the update's condition, so saving a
     * copy whose version is stale fails with an optimistic lock exception; new rows start at 1.
     */
    @Version private int version = 1;

    @JsonFormat(timezone = "GMT+8") @CreatedDate @Temporal(TemporalType.TIMESTAMP) @CreationTimestamp private Date createTime = new Date();

    @JsonFormat(timezone = "GMT+8") @Temporal(TemporalType.TIMESTAMP) @UpdateTimestamp private Date lastModifyTime = new Date();

    /**
     * 多租户字段,默认为-1
     */
    private Integer lineId = -1;

    /**
     * 多租户字段
     */
    private String branchId;

    /**
     * 逻辑删除标识符 0未删，1已删除
     */
    private Integer deleteFlag = 0;

    /**
     * 审核备注
     */
    private String note;

    /**
     * 流程唯一标识
     */
    private String workFlowGuid;
    /**
     * 工作流程id
     */
    private String workFlowId;

    /**
     * 操作人ID
     */
    private String userId;

    private String proxyUserId;

    /**
     * 审核动作
     */
    private int auditAction = 0;
    /**
     * 审批人
     */
    private String auditorId;

    /**
     * 单据状态变更
     */
    private String state;

    /**
     * 操作设备号
     */
    private String equipmentCode;
    /**
     * 来源
     */
    private String source;

    /**
     * 退回意见
     */
    @Lob private String rtOpinion;

    /**
     * 任务ID
     */
    private String taskId;

    /**
     * 文件关联
     */
    private String fileUrl;

    /**
     * 系统退回原因
     */
    private String sysRejectReason;
    public long getPk() {
        return pk;
    }

    public long getFk() {
        return fk;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference changes
     * the entity.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public Integer getLineId() {
        return lineId;
    }

    public String getBranchId() {
        return branchId;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public String getNote() {
        return note;
    }

    public String getWorkFlowGuid() {
        return workFlowGuid;
    }

    public String getWorkFlowId() {
        return workFlowId;
    }

    public String getUserId() {
        return userId;
    }

    public String getProxyUserId() {
        return proxyUserId;
    }

    public int getAuditAction() {
        return auditAction;
    }

    public String getAuditorId() {
        return auditorId;
    }

    public String getState() {
        return state;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public String getSource() {
        return source;
    }

    public String getRtOpinion() {
        return rtOpinion;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getSysRejectReason() {
        return sysRejectReason;
    }

    public void setPk(final long pk) {
        this.pk = pk;
    }

    public void setFk(final long fk) {
        this.fk = fk;
    }

    /**
     * Changing the version by hand changes the value JPA compares on the next update, which can
     * make that update fail as stale.
     */
    public void setVersion(final int version) {
        this.version = version;
    }


    /**
     * The same GMT+8 zone on the setter makes Jackson read incoming dates in that zone, matching
     * how the field is written out.
     */
    @JsonFormat(timezone = "GMT+8")
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    @JsonFormat(timezone = "GMT+8")
    public void setLastModifyTime(final Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setLineId(final Integer lineId) {
        this.lineId = lineId;
    }

    public void setBranchId(final String branchId) {
        this.branchId = branchId;
    }

    /**
     * Any Integer, including null, is stored; nothing limits it to 0 or 1.
     */
    public void setDeleteFlag(final Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public void setWorkFlowGuid(final String workFlowGuid) {
        this.workFlowGuid = workFlowGuid;
    }


    public void setWorkFlowId(final String workFlowId) {
        this.workFlowId = workFlowId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setProxyUserId(final String proxyUserId) {
        this.proxyUserId = proxyUserId;
    }

    /**
     * Any int is stored as given; new records start with 0.
     */
    public void setAuditAction(final int auditAction) {
        this.auditAction = auditAction;
    }

    public void setAuditorId(final String auditorId) {
        this.auditorId = auditorId;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setEquipmentCode(final String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public void setRtOpinion(final String rtOpinion) {
        this.rtOpinion = rtOpinion;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setSysRejectReason(final String sysRejectReason) {
        this.sysRejectReason = sysRejectReason;
    }
}
