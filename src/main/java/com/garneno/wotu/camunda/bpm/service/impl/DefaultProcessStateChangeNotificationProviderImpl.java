/*
 * No-op default ProcessStateChangeNotificationProvider. Both send methods, complete and
 * saveNotification do nothing, with the int-returning ones giving 0, and both buildNotification
 * methods return null.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;
import com.garneno.wotu.camunda.bpm.service.ProcessStateChangeNotificationProvider;
import com.garneno.wotu.camunda.bpm.vo.ProcessStateChangeNotificationVo;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.springframework.stereotype.Component;

@Component
public class DefaultProcessStateChangeNotificationProviderImpl implements ProcessStateChangeNotificationProvider {
    @Override
    public int sendNotification(ProcessStateChangeNotificationVo vo) {
        return 0;
    }

    /**
     * Ignores the entities, leaving their state unchanged.
     */
    @Override
    public void sendNotification(List<ProcessStateChangeNotificationEntity> entities) {

    }

    @Override
    public int complete(String ids) {
        return 0;
    }

    @Override
    public List<ProcessStateChangeNotificationVo> buildNotification(DelegateTask task) {
        // Returns null rather than an empty list, so a caller that iterates the result must check
        // for null first.
        return null;
    }

    @Override
    public ProcessStateChangeNotificationVo buildNotification(DelegateExecution execution) {
        return null;
    }

    @Override
    public int saveNotification(List<ProcessStateChangeNotificationVo> vos) {
        return 0;
    }
}
