/*
 * Each task event goes through a switch on its event name. Then, for every event, it goes to the
 * notification provider, and a non-empty result is saved. The create branch only sets an assignee.
 * The to-do table changes only on assignment, complete and delete events, and saveToDo reads the
 * process definition from the task's execution.
 */
package com.garneno.wotu.camunda.bpm.event;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.service.ProcessDefinitionAuthService;
import com.garneno.wotu.camunda.bpm.service.ProcessStateChangeNotificationProvider;
import com.garneno.wotu.camunda.bpm.service.ToDoService;
import com.garneno.wotu.camunda.bpm.vo.ProcessStateChangeNotificationVo;
import com.garneno.wotu.camunda.bpm.vo.VariableKeys;
import com.garneno.wotu.util.extension.Strings;

import java.util.List;
import java.util.Objects;

import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.delegate.TaskListener;
import org.camunda.bpm.engine.impl.persistence.entity.ExecutionEntity;
import org.camunda.bpm.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Listens to the user-task events that the engine publishes: assigns new tasks by the enabled
 * auditor setting of their activity, keeps one to-do row per open assigned task, and hands each
 * event to the state-change notification provider.
 */
@Component
public class TaskEventListener {
    @Autowired
    private ProcessDefinitionAuthService processDefinitionAuthService;
    @Autowired
    private ToDoService toDoService;
    @Autowired
    private ProcessStateChangeNotificationProvider processStateChangeNotificationProvider;

    @EventListener
    public void onTaskEvent(DelegateTask task) {
        switch (task.getEventName()) {
            case TaskListener.EVENTNAME_CREATE:
                // Lookup by definition id and task definition key; without an enabled row the task
                // keeps whatever assignee the model gave it.
                ProcessDefinitionAuth auth = processDefinitionAuthService.findByProcessDefinitionIdAndActivityIdAndEnabled(
                        task.getProcessDefinitionId(), task.getTaskDefinitionKey(), true);
                if (auth != null) {
                    // An empty proxy user counts as unset, so the auditor is used.
                    task.setAssignee(Strings.isNullOrEmpty(auth.getProxyUserId()) ? auth.getUserId() : auth.getProxyUserId());
                }
                break;
            case TaskListener.EVENTNAME_ASSIGNMENT:
                // Also runs when the assignee is cleared, which leaves the task with no to-do row.
                saveToDo(task);
                break;
            case TaskListener.EVENTNAME_COMPLETE:
            // Completion and deletion both end the task's to-do row.
            case TaskListener.EVENTNAME_DELETE:
                toDoService.deleteByTaskId(task.getId());
                break;
            default:
                break;
        }
        // Runs after the switch for every event, including ignored ones; a null or empty result
        // means nothing is saved.
        List<ProcessStateChangeNotificationVo> notifications = processStateChangeNotificationProvider.buildNotification(task);
        if (notifications != null && !notifications.isEmpty()) {
            processStateChangeNotificationProvider.saveNotification(notifications);
        }
    }

    /**
     * Replaces the task's to-do row by one for its current assignee, if it has one.
     */
    private void saveToDo(DelegateTask task) {
        // Deleting first makes a reassignment replace the old assignee's row instead of adding a
        // second one.
        toDoService.deleteByTaskId(task.getId());
        if (task.getAssignee() == null) {
            return;
        }
        // The task's execution is cast to ExecutionEntity to reach the deployed definition's id,
        // key and name.
        ProcessDefinitionEntity definition = ((ExecutionEntity) task.getExecution()).getProcessDefinition();
        ToDoEntity todo = new ToDoEntity();
        todo.setProcessInstanceId(task.getProcessInstanceId());
        todo.setProcessDefinitionId(definition.getId());
        todo.setProcessDefinitionKey(definition.getKey());
        todo.setProcessDefinitionName(definition.getName());
        todo.setTaskId(task.getId());
        todo.setTaskDefKey(task.getTaskDefinitionKey());
        todo.setTaskName(task.getName());
        todo.setUserId(task.getAssignee());
        todo.setBranchId(task.getTenantId());
        // A missing StartId stays null rather than becoming the text null.
        todo.setStartId(Objects.toString(task.getVariable(VariableKeys.StartId), null));
        toDoService.save(todo);
    }
}
