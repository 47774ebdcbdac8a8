/*
 * Holds the scene codes StartBpm, TaskArrived and TaskAsyncApprove as shared string constants.
 */
package com.garneno.wotu.camunda.bpm.vo.kafka;

public interface Scenes {
    /**
     * 启动单据工作流场景编码
     */
    public static final String START_BPM = "StartBpm";

    /**
     * 到达新节点场景编码
     */
    public static final String TASK_ARRIVED = "TaskArrived";

    public static final String TASK_ASYNC_APPROVE = "TaskAsyncApprove";

}
