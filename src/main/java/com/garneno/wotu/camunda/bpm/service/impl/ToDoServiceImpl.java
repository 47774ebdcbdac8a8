/*
 * Reads and writes a user's to-do rows and enriches them with data from the Camunda engine. To-do
 * lists come from the repository, by user and optionally by startId. getToDoList can narrow them
 * further by asking the runtime service which of their process instances hold given variable
 * values. getProcessStatus combines the engine's historic instance and active tasks with the audit
 * history rows, which are also the source of getAuditName.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.entity.AuditHistoryEntity;
import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.repository.AuditHistoryEntityRepository;
import com.garneno.wotu.camunda.bpm.repository.ToDoRepository;
import com.garneno.wotu.camunda.bpm.service.ToDoService;
import com.garneno.wotu.camunda.bpm.vo.CustomQueryField;
import com.garneno.wotu.camunda.bpm.vo.ProcessStatus;
import com.garneno.wotu.camunda.bpm.vo.ToDoBillList;
import com.garneno.wotu.camunda.bpm.vo.ToDoStatistic;
import com.garneno.wotu.util.extension.Strings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.camunda.bpm.engine.runtime.ProcessInstanceQuery;
import org.camunda.bpm.engine.task.Task;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ToDoServiceImpl implements ToDoService {
    @Autowired
    private ToDoRepository toDoRepository;
    @Autowired
    private AuditHistoryEntityRepository auditHistoryEntityRepository;
    @Autowired
    private ProcessEngine processEngine;

    @Override
    public ToDoEntity save(ToDoEntity toDoEntity) {
        return toDoRepository.save(toDoEntity);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByTaskId(String taskId) {
        toDoRepository.deleteByTaskId(taskId);
    }

    @Override
    public ToDoEntity getToDoByProcessInstanceIdAndTaskId(String processInstanceId, String taskId) {
        return toDoRepository.findFirstByProcessInstanceIdAndTaskId(processInstanceId, taskId);
    }

    @Override
    public List<ToDoEntity> getTodosByProcDefIdAndUserId(String processDefinitionId, String userId) {
        return toDoRepository.findByProcessDefinitionIdAndUserId(processDefinitionId, userId);
    }

    @Override
    public String getAuditName(String processInstanceId) {
        // The row with the highest pk is taken as the latest audit, and its state is returned; the
        // result is null when the instance has no audit rows.
        AuditHistoryEntity latest = auditHistoryEntityRepository.findFirstByWorkFlowGuidOrderByPkDesc(processInstanceId);
        return latest == null ? null : latest.getState();
    }

    @Override
    public List<ToDoStatistic> getToDoStatistics(String userId) {
        // LinkedHashMap keeps keys in the order first met, so the result follows the repository's
        // order of to-dos.
        Map<String, ToDoStatistic> statistics = new LinkedHashMap<>();
        for (ToDoEntity todo : toDoRepository.findByUserId(userId)) {
            // The name comes from the first to-do seen for a key. Counts start at zero and grow by
            // one per to-do, so keys A, B, A give A with 2 and then B with 1.
            ToDoStatistic statistic = statistics.computeIfAbsent(todo.getProcessDefinitionKey(), key -> {
                ToDoStatistic s = new ToDoStatistic();
                s.setProcessDefinitionKey(key);
                s.setProcessDefinitionName(todo.getProcessDefinitionName());
                return s;
            });
            statistic.setCount(statistic.getCount() + 1);
        }
        return List.copyOf(statistics.values());
    }

    @Override
    public ToDoBillList getToDoList(String userId, String startId, List<CustomQueryField> customFields) {
        List<ToDoEntity> todos = getTodoList(userId, startId);
        // With no to-dos or no custom fields, the list is returned unfiltered and the engine is
        // not queried.
        if (!todos.isEmpty() && customFields != null && !customFields.isEmpty()) {
            ProcessInstanceQuery query = processEngine.getRuntimeService().createProcessInstanceQuery()
                    .processInstanceIds(todos.stream().map(ToDoEntity::getProcessInstanceId).collect(Collectors.toSet()));
            for (CustomQueryField field : customFields) {
                // The engine ANDs these conditions, so an instance matches only when it holds
                // every given variable with exactly its value.
                query.variableValueEquals(field.getName(), field.getValue());
            }
            // The runtime query sees only running instances, so to-dos whose instance has already
            // ended are dropped whenever fields are given.
            Set<String> matched = query.list().stream().map(ProcessInstance::getId).collect(Collectors.toSet());
            todos = todos.stream().filter(t -> matched.contains(t.getProcessInstanceId())).collect(Collectors.toList());
        }
        ToDoBillList result = new ToDoBillList();
        // Total is the count after filtering, so it equals the number of items returned.
        result.setTotal(todos.size());
        result.setItems(todos);
        return result;
    }

    @Override
    public List<ToDoEntity> getTodoList(String userId, String startId) {
        return Strings.isNullOrEmpty(startId) ? toDoRepository.findByUserId(userId) : toDoRepository.findByUserIdAndStartId(userId, startId);
    }

    @Override
    public ProcessStatus getProcessStatus(String processInstanceId) {
        HistoricProcessInstance instance = processEngine.getHistoryService().createHistoricProcessInstanceQuery()
                .processInstanceId(processInstanceId)
                .singleResult();
        // Only active tasks are read. taskNames and assignees are built from this one list, so
        // index i of both refers to the same task, and an unassigned task yields a null assignee.
        List<Task> tasks = processEngine.getTaskService().createTaskQuery().processInstanceId(processInstanceId).active().list();
        ProcessStatus status = new ProcessStatus();
        status.setProcessInstanceId(processInstanceId);
        status.setState(instance.getState());
        status.setEnded(instance.getEndTime() != null);
        status.setTaskNames(tasks.stream().map(Task::getName).collect(Collectors.toList()));
        status.setAssignees(tasks.stream().map(Task::getAssignee).collect(Collectors.toList()));
        // Histories are returned oldest first by pk, the reverse of the order getAuditName reads
        // them in.
        status.setAuditHistories(auditHistoryEntityRepository.findByWorkFlowGuidOrderByPkAsc(processInstanceId));
        return status;
    }
}
