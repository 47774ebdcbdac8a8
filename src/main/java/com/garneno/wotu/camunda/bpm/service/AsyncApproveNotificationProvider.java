package com.garneno.wotu.camunda.bpm.service;

/**
 * 建议外部提供消息提醒的具体实现。
 */
public interface AsyncApproveNotificationProvider {

    <T> T notifyApproveError(String branchId,
                             String startId,
                             String instId,
                             String auditorId,
                             String taskName,
                             String startorId,
                             String errorInfo);
}
