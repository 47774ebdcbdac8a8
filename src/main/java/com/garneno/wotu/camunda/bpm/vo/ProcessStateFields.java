/*
 * Holds the string codes for process and task lifecycle events, the values meant for the eventName
 * of a state change notification; Unknown is the code for an event that fits none of the others.
 */
package com.garneno.wotu.camunda.bpm.vo;

public class ProcessStateFields {
	/**
	 * 流程启动
	 */
	public static final String  ProcessStart = "process-start";
	
	/**
	 * 流程终止
	 */
	public static final String ProcessEnd = "process-end";
	
	/**
	 * 流程删除
	 */
	public static final String ProcessDelete = "process-delete";
	
	/**
	 * 到达新节点
	 */
	public static final String UserTaskCreate = "task-create";
	
	/**
	 * 分配节点审核人
	 */
	public static final String UserTaskAssignment = "task-assignment";
	
	/**
	 * 完成节点审核
	 */
	public static final String UserTaskComplete = "task-complete";
	
	/**
	 * 节点移除
	 */
	public static final String UserTaskDelete = "task-delete";
	
	/**
	 * 未知状态
	 */
	public static final String Unknown = "unknown-state";
}
