/*
 * Declares the to-do service. It saves entries and deletes them by task, looks them up by process
 * instance and task or by definition and user, and gives per-user statistics, bill lists filtered
 * by start id and custom fields, audit names and process status.
 */
package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.vo.CustomQueryField;
import com.garneno.wotu.camunda.bpm.vo.ProcessStatus;
import com.garneno.wotu.camunda.bpm.vo.ToDoBillList;
import com.garneno.wotu.camunda.bpm.vo.ToDoStatistic;

import java.util.List;

public interface ToDoService {

    ToDoEntity save(ToDoEntity toDoEntity);

    void deleteByTaskId(String taskId);

    ToDoEntity getToDoByProcessInstanceIdAndTaskId(String processInstanceId, String taskId);

    List<ToDoEntity> getTodosByProcDefIdAndUserId(String processDefinitionId, String userId);

    String getAuditName(String processInstanceId);

    List<ToDoStatistic> getToDoStatistics(String userId);

    ToDoBillList getToDoList(String userId, String startId, List<CustomQueryField> customFields);

    List<ToDoEntity> getTodoList(String userId, String startId);

    ProcessStatus getProcessStatus(String processInstanceId);
}
