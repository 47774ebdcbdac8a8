/*
 * Carries the inputs for approving one process instance as a serializable bean: the same instance,
 * auditor, decision, device, source and opinion fields as ApproveParameter, plus an audit name,
 * but no bill JSON or task ids. Fields are set one by one after the empty constructor or all at
 * once through the full constructor.
 */
package com.garneno.wotu.camunda.bpm.vo.event;

import com.garneno.wotu.camunda.bpm.vo.approve.ApproveOpinionInfo;

import java.io.Serializable;

public class ApproveProcessInstance implements Serializable {

	
	private String processInstanceId;
	
	private String auditorId;
	
	/**
	 * Defaults to the label 发回修改, which stays unless a setter or the full constructor replaces it;
	 * the full constructor always overwrites it, even with null.
	 */
	private String auditName = "发回修改";
	
	/**
	 * Defaults to true as in ApproveParameter; being a Boolean, it can also be set to null.
	 */
	private Boolean isApproved = true;
	
	private String equipmentCode;
	
	private String source;
	
	private ApproveOpinionInfo approveOpinion;
	
	private boolean async = false;
	
	
	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public String getAuditorId() {
		return auditorId;
	}

	public String getAuditName() {
		return auditName;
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

	public ApproveOpinionInfo getApproveOpinion() {
		return approveOpinion;
	}

	public boolean isAsync() {
		return async;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public void setAuditorId(String auditorId) {
		this.auditorId = auditorId;
	}

	public void setAuditName(String auditName) {
		this.auditName = auditName;
	}

	public void setIsApproved(Boolean isApproved) {
		this.isApproved = isApproved;
	}

	public void setEquipmentCode(String equipmentCode) {
		this.equipmentCode = equipmentCode;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setApproveOpinion(ApproveOpinionInfo approveOpinion) {
		this.approveOpinion = approveOpinion;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public ApproveProcessInstance() {}

	public ApproveProcessInstance(String processInstanceId,String auditorId,String auditName,Boolean isApproved,
			String equipmentCode,String source,ApproveOpinionInfo approveOpinion,boolean async){
		this.processInstanceId = processInstanceId;
		this.auditorId = auditorId;
		this.auditName = auditName;
		this.isApproved = isApproved;
		this.equipmentCode = equipmentCode;
		this.source = source;
		this.approveOpinion = approveOpinion;
		this.async = async;
	}
	
}
