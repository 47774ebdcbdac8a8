/*
 * Declares two variants for saving process state change notifications and a query for the ones not
 * yet sent.
 */
package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;

import java.util.List;

public interface ProcessStateChangeService {

    int saveNotifications(List<ProcessStateChangeNotificationEntity> notifications);

    int saveNotificationsWithNewTx(List<ProcessStateChangeNotificationEntity> notifications);

    List<ProcessStateChangeNotificationEntity> getUnSendNotifications();
}
