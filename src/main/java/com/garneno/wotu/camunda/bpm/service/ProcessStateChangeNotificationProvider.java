/*
 * Extension point for notifying outside systems of process state changes. Notifications are built
 * from a task event (possibly several) or an execution event (one), saved, sent either as value
 * objects or as stored entities, and passed by ids to complete. The default bean does nothing.
 */
package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;
import com.garneno.wotu.camunda.bpm.vo.ProcessStateChangeNotificationVo;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;

/**
 * 流程状态变更外部通知。
 */
public interface ProcessStateChangeNotificationProvider {

    /**
     * 发送流程状态变更通知。
     *
     * @param vo
     */
    int sendNotification(ProcessStateChangeNotificationVo vo);

    int complete(String ids);

    List<ProcessStateChangeNotificationVo> buildNotification(DelegateTask task);

    ProcessStateChangeNotificationVo buildNotification(DelegateExecution execution);

    int saveNotification(List<ProcessStateChangeNotificationVo> vos);

    void sendNotification(List<ProcessStateChangeNotificationEntity> entities);
}
