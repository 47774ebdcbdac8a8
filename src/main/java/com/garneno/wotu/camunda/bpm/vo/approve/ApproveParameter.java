/*
 * Bundles the inputs of one approval call: the process instance, the auditor, the decision, the
 * device and source of the request, the bill as JSON, the opinion details and the task ids to act
 * on. It can be built empty and filled with setters, or filled at once by the all-argument
 * constructor.
 */
package com.garneno.wotu.camunda.bpm.vo.approve;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApproveParameter implements Serializable {

	
	private String processInstanceId;
	
	private String auditorId;
	
	/**
	 * Defaults to true, so an instance whose decision is never set counts as an approval; the
	 * all-argument constructor overwrites it and can store null.
	 */
	private Boolean isApproved = true;
	
	private String equipmentCode;
	
	private String source;
	
	private String billJsonString;
	
	private ApproveOpinionInfo approveOpinion;
	
	/**
	 * Starts as an empty list so callers can add ids without a null check; setTaskIds and the
	 * constructor replace it with the given list itself, which may be null.
	 */
	private List<String> taskIds = new ArrayList<>(); 
	
	private boolean async = false;
	
	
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

	public ApproveOpinionInfo getApproveOpinion() {
		return approveOpinion;
	}

	/**
	 * Returns the held list, so adding to the result changes this parameter.
	 */
	public List<String> getTaskIds() {
		return taskIds;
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

	public void setIsApproved(Boolean isApproved) {
		this.isApproved = isApproved;
	}

	public void setEquipmentCode(String equipmentCode) {
		this.equipmentCode = equipmentCode;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setBillJsonString(String billJsonString) {
		this.billJsonString = billJsonString;
	}

	public void setApproveOpinion(ApproveOpinionInfo approveOpinion) {
		this.approveOpinion = approveOpinion;
	}

	public void setTaskIds(List<String> taskIds) {
		this.taskIds = taskIds;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public ApproveParameter() {}

	public ApproveParameter(String processInstanceId,String auditorId,Boolean isApproved,
			String equipmentCode,String source,String billJsonString,ApproveOpinionInfo approveOpinion,
			List<String> taskIds,boolean async){
		this.processInstanceId = processInstanceId;
		this.auditorId = auditorId;
		this.isApproved = isApproved;
		this.equipmentCode = equipmentCode;
		this.source = source;
		this.billJsonString = billJsonString;
		this.approveOpinion = approveOpinion;
		this.taskIds = taskIds;
		this.async = async;
	}
	
}
