package com.garneno.wotu.camunda.bpm.vo.kafka;

/**
 * 工作流相关的topic定义。
 */
public interface Topics{
    /**
     * 工作流整体流转结束，消息输入
     */
    public static final String BPM_WORKFLOW_TOPIC  = "BpmWorkflow";

    /**
     * 流程到达新节点消息
     */
    public static final String BPM_TASK_ARRIVED = "BpmTaskArrived";

    /**
     * 在流程层的异步审批中间件
     */
    public static final String BPM_TASK_ASYNC_APPROVE = "BpmTaskAsyncApprove";

}
