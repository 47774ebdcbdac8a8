/*
 * Collects the names under which values are put into and read from workflow variables, so writers
 * and readers use the same string. Names are matched exactly, case included, and their casing is
 * mixed: StartId and BillPk start with a capital letter while branchId and billId do not, so a key
 * has to be used through these constants rather than retyped.
 */
package com.garneno.wotu.camunda.bpm.vo;

/**
 * 工作流参数的Key
 */
public class VariableKeys {
    public static final String StartId = "StartId";
    public static final String BranchId = "branchId";

    public static final String Domain = "domain";

    public static final String BillId = "billId";
    /**
     * BillPk and billId are two separate keys; a value stored under one is not found under the
     * other.
     */
    public static final String BillPk = "BillPk";
    public static final String BillTypeCode = "billTypeCode";

    public static final String BillEntityType = "BillEntityType";

    public static final String IncludeChild = "IncludeChild";

    public static final String ProcessDefinitionKey = "processDefinitionKey";

    /**
     * 启动人ID
     */
    public static final String AuthenticatedUserId = "authenticatedUserId";

    /**
     * 启动流程时，使用的ModuleTag参数
     */
    public static final String ModuleTag = "ModuleTag";

    /**
     * 启动流程时，使用的BusinessKey参数
     */
    public static final String BusinessKey = "businessKey";

    /**
     * 当前值为ExecutionEntity对象，在EL方法中获取
     */
    public static final String ExecutionKey = "execution";

    /**
     * 当前值为CaseExecutionEntity对象，在EL方法中获取
     */
    public static final String CaseExecutionKey = "caseExecution";

    /**
     * 当前值为TaskEntity对象，在EL方法中获取
     */
    public static final String TaskKey = "task";

    /**
     * Boolean值，在自动审批中，指定了审批结果后，会传入该参数。
     */
    public static final String IsApproved = "IsApproved";

    /**
     * AuditorId值，在自动审批中，指定了审批人后，会传入该参数。
     */
    public static final String AuditorId = "AuditorId";

    /**
     * 设备编码
     */
    public static final String EquipmentCode = "EquipmentCode";

    /**
     * 请求来源
     */
    public static final String Source = "Source";

    /**
     * ApproveRequestParameter类型，审批信息存储在该参数中
     */
    public static final String ApproveOpinionObject = "ApproveOpinionObject";

    /**
     * 流程FlowId
     */
    public static final String FlowId = "FlowId";

    /**
     * 流程Name
     */
    public static final String FlowName = "FlowName";

    /**
     * 中央化处理流程标识。
     */
    public static final String Centralized = "Centralized";

    /**
     * 在引擎层被拒绝的原因
     */
    public static final String SystemRejectReason = "SystemRejectReason";
}
