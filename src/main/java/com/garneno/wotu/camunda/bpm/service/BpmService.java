/*
 * Declares starting, pushing forward (by task message or by business bill), resetting and deleting
 * Camunda process instances, plus a trial start checked against expressions. @Validated together
 * with @NotNull on a parameter lets Spring method validation, where it is enabled, reject a null
 * argument with a ConstraintViolationException. That check happens before the implementation runs,
 * and only for calls made through the Spring proxy.
 */
package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveParameter;
import com.garneno.wotu.camunda.bpm.vo.event.ApproveProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.DeleteProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.ResetProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.StartProcessInstance;

import java.util.Map;

import javax.validation.constraints.NotNull;

import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.springframework.validation.annotation.Validated;

/**
 * bpm流程启动与推动接口
 * <p>
 * 在javax.validation.constraints中通过@NotNull对必输参数校验
 * </p>
 */
@Validated
public interface BpmService {
    /**
     * 启动流程
     *
     * @param parameter    流程启动输入参数
     * @return 流程实例
     */
    ProcessInstance start(@NotNull StartProcessInstance parameter);



    /**
     * 通过任务传递的消息进行流程的推进
     *
     * @param approveProcessInstance 操作表单的待办列表以及用户信息、行为
     */
    void push(@NotNull ApproveProcessInstance approveProcessInstance);

    /**
     * 通过流程的业务单信息进行流程的推进
     *
     * @param approveParameter 操作表单的待办列表以及用户信息、行为
     */
    void push(@NotNull ApproveParameter approveParameter);

    void push(@NotNull ApproveParameter approveParameter, AsyncApproveEntity asyncApproveEntity, String errorInfo);


    /**
     * 流程重置
     *
     * @param resetProcessInstance 重置流程参数。
     * @return 流程实例
     */
    ProcessInstance reset(@NotNull ResetProcessInstance resetProcessInstance);

    /**
     * 流程删除
     *
     * @param deleteProcessInstance 删除流程参数。
     */
    void delete(@NotNull DeleteProcessInstance deleteProcessInstance);


    /**
     * 尝试启动指定的流程实例
     */
    Map<String, String> startWithValidateExpression(String processDefinitionKey, String variableNames);
}
