/*
 * Default AsyncApproveNotificationProvider that sends nothing. notifyApproveError always returns
 * true, so failed asynchronous approvals are only stored and logged unless another provider bean
 * replaces this one.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.service.AsyncApproveNotificationProvider;

import org.springframework.stereotype.Component;

@Component
public class DefaultAsyncApproveNotificationProviderImpl implements AsyncApproveNotificationProvider {
    /**
     * Narrows the interface's generic return type T to Boolean.
     */
    @Override
    public Boolean notifyApproveError(String branchId,
                                      String startId,
                                      String instId,
                                      String auditorId,
                                      String taskName,
                                      String startorId,
                                      String errorInfo) {
        return true;
    }
}
