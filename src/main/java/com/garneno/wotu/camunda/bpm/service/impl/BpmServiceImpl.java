/*
 * Drives the process engine: starts instances with standard variables, approves an instance's
 * tasks at once or through a stored queue, moves an instance back to an activity, deletes it, and
 * trial-starts a definition to test its expressions. All approvals pass through approve. An async
 * request without a stored record is saved as an AsyncApproveEntity, and its pk goes to Kafka
 * after commit. Any other request sets variables on each task, writes an AuditHistoryEntity and
 * completes the task. Every public method except startWithValidateExpression runs in a Spring
 * transaction that is rolled back on any exception.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.camunda.bpm.entity.AsyncTaskEntity;
import com.garneno.wotu.camunda.bpm.entity.AuditHistoryEntity;
import com.garneno.wotu.camunda.bpm.event.UserTaskApproveEvent;
import com.garneno.wotu.camunda.bpm.repository.AsyncApproveEntityRepository;
import com.garneno.wotu.camunda.bpm.repository.AuditHistoryEntityRepository;
import com.garneno.wotu.camunda.bpm.service.BpmService;
import com.garneno.wotu.camunda.bpm.vo.VariableKeys;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveOpinionInfo;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveParameter;
import com.garneno.wotu.camunda.bpm.vo.event.ApproveProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.DeleteProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.ResetProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.StartProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.kafka.Scenes;
import com.garneno.wotu.camunda.bpm.vo.kafka.Topics;
import com.garneno.wotu.util.extension.ExceptionUtil;
import com.garneno.wotu.util.extension.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.impl.RepositoryServiceImpl;
import org.camunda.bpm.engine.runtime.ActivityInstance;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.camunda.bpm.engine.runtime.ProcessInstanceModificationBuilder;
import org.camunda.bpm.engine.runtime.ProcessInstantiationBuilder;
import org.camunda.bpm.engine.task.Task;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class BpmServiceImpl implements BpmService {
    @Autowired
    private ProcessEngine processEngine;
    @Autowired
    private AsyncApproveEntityRepository asyncApproveEntityRepository;
    @Autowired
    private AuditHistoryEntityRepository auditHistoryEntityRepository;
    /**
     * Messages carry only the stored record's pk as their value.
     */
    @Autowired
    private KafkaTemplate<String, Long> kafkaTemplate;
    @Autowired
    private ApplicationEventPublisher eventPublisher;
    @Autowired
    private ObjectMapper objectMapper;
    /**
     * Used only to run the trial start in a rollback-only transaction.
     */
    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * The caller's variables form the base, and each non-null standard field is added under its
     * VariableKeys name, overriding a caller variable with the same name. getVariables must not be
     * null, because the HashMap copy constructor rejects null. The latest version for the key is
     * started.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessInstance start(StartProcessInstance parameter) {
        Map<String, Object> variables = new HashMap<>(parameter.getVariables());
        putIfSet(variables, VariableKeys.ProcessDefinitionKey, parameter.getProcessDefinitionKey());
        putIfSet(variables, VariableKeys.BusinessKey, parameter.getBusinessKey());
        putIfSet(variables, VariableKeys.AuthenticatedUserId, parameter.getAuthenticatedUserId());
        putIfSet(variables, VariableKeys.BranchId, parameter.getBranchId());
        putIfSet(variables, VariableKeys.StartId, parameter.getStartId());
        putIfSet(variables, VariableKeys.BillId, parameter.getBillId());
        putIfSet(variables, VariableKeys.BillPk, parameter.getBillPk());
        putIfSet(variables, VariableKeys.BillTypeCode, parameter.getBillTypeCode());
        putIfSet(variables, VariableKeys.BillEntityType, parameter.getBillEntityType());
        putIfSet(variables, VariableKeys.Domain, parameter.getDomain());
        ProcessInstantiationBuilder builder = processEngine.getRuntimeService()
                .createProcessInstanceByKey(parameter.getProcessDefinitionKey())
                .businessKey(parameter.getBusinessKey())
                .setVariables(variables);
        // An empty branch id selects definitions without a tenant; for example, branch b1 selects
        // only definitions deployed for tenant b1.
        builder = Strings.isNullOrEmpty(parameter.getBranchId())
                ? builder.processDefinitionWithoutTenantId()
                : builder.processDefinitionTenantId(parameter.getBranchId());
        // The starter is authenticated for the definition's tenant only, so the tenant check passes.
        processEngine.getIdentityService().setAuthentication(parameter.getAuthenticatedUserId(), null,
                Strings.isNullOrEmpty(parameter.getBranchId()) ? null : List.of(parameter.getBranchId()));
        // The thread's authentication is cleared in finally, so it does not carry over to later
        // work on this thread, even when the start fails.
        try {
            return builder.execute();
        } finally {
            processEngine.getIdentityService().clearAuthentication();
        }
    }

    /**
     * The task ids are those of the instance's active tasks assigned to the auditor, taken now. An
     * auditor with none gets an empty list, so nothing is completed. An async request stores this
     * list for later. In the immediate path, the audit name becomes each history row's state.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void push(ApproveProcessInstance approveProcessInstance) {
        ApproveParameter parameter = new ApproveParameter(approveProcessInstance.getProcessInstanceId(),
                approveProcessInstance.getAuditorId(), approveProcessInstance.getIsApproved(),
                approveProcessInstance.getEquipmentCode(), approveProcessInstance.getSource(), null,
                approveProcessInstance.getApproveOpinion(),
                processEngine.getTaskService().createTaskQuery()
                        .processInstanceId(approveProcessInstance.getProcessInstanceId())
                        .taskAssignee(approveProcessInstance.getAuditorId())
                        .active()
                        .list().stream().map(Task::getId).collect(Collectors.toList()),
                approveProcessInstance.isAsync());
        approve(parameter, null, null, approveProcessInstance.getAuditName());
    }

    /**
     * No stored record is passed, so an async parameter is queued and a sync one is run now.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void push(ApproveParameter approveParameter) {
        approve(approveParameter, null, null, null);
    }

    /**
     * Passing the stored record makes approve run the tasks even for an async parameter. A
     * non-empty errorInfo is recorded as the system reject reason, and the record is deleted
     * afterwards.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void push(ApproveParameter approveParameter, AsyncApproveEntity asyncApproveEntity, String errorInfo) {
        approve(approveParameter, asyncApproveEntity, errorInfo, null);
    }

    /**
     * Queues the approval when it is async and not yet stored; otherwise completes its tasks, and
     * deletes the stored record once they are done.
     */
    @SneakyThrows
    private void approve(ApproveParameter p, AsyncApproveEntity asyncApproveEntity, String errorInfo, String auditName) {
        // The only place an approval is queued; a call that carries the stored record runs the
        // tasks instead, so a queued approval is not queued again.
        if (p.isAsync() && asyncApproveEntity == null) {
            queue(p);
            return;
        }
        RuntimeService runtimeService = processEngine.getRuntimeService();
        TaskService taskService = processEngine.getTaskService();
        // Only Boolean.TRUE approves; null counts as a rejection.
        boolean approved = Boolean.TRUE.equals(p.getIsApproved());
        // An absent opinion becomes an empty one, so the history setters below can read its
        // fields.
        ApproveOpinionInfo opinion = p.getApproveOpinion() == null ? new ApproveOpinionInfo() : p.getApproveOpinion();
        // Bill JSON changes the Domain variable only when the instance has one, and the change is
        // published before any task is completed.
        if (!Strings.isNullOrEmpty(p.getBillJsonString())) {
            Object domain = runtimeService.getVariable(p.getProcessInstanceId(), VariableKeys.Domain);
            if (domain != null) {
                UserTaskApproveEvent<Object> event = new UserTaskApproveEvent<>(domain);
                // A JSON round trip gives a separate copy of the domain as it was, which is needed
                // because the next line changes the original object.
                event.setBeforeValue(objectMapper.readValue(objectMapper.writeValueAsString(domain), domain.getClass()));
                // readerForUpdating writes the JSON's fields into the existing domain object and
                // returns it. For example, domain {a:1,b:2} with bill JSON {"b":3} becomes
                // {a:1,b:3}, while beforeValue stays {a:1,b:2}.
                event.setAfterValue(objectMapper.readerForUpdating(domain).readValue(p.getBillJsonString()));
                event.setAction(approved ? "approve" : "reject");
                runtimeService.setVariable(p.getProcessInstanceId(), VariableKeys.Domain, event.getAfterValue());
                eventPublisher.publishEvent(event);
            }
        }
        // Every task gets the same variables before it completes; the system reject reason is
        // added only for a non-empty errorInfo.
        Map<String, Object> variables = new HashMap<>();
        variables.put(VariableKeys.IsApproved, approved);
        variables.put(VariableKeys.AuditorId, p.getAuditorId());
        variables.put(VariableKeys.EquipmentCode, p.getEquipmentCode());
        variables.put(VariableKeys.Source, p.getSource());
        variables.put(VariableKeys.ApproveOpinionObject, opinion);
        if (!Strings.isNullOrEmpty(errorInfo)) {
            variables.put(VariableKeys.SystemRejectReason, errorInfo);
        }
        // For each task: set the variables, read the task for its definition, assignee and tenant,
        // save a history row, then complete it. The read must come first because a task query no
        // longer finds a completed task.
        for (String taskId : p.getTaskIds()) {
            // An unknown task fails here with the engine's "task is null" text.
            taskService.setVariables(taskId, variables);
            Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
            AuditHistoryEntity history = new AuditHistoryEntity();
            history.setWorkFlowGuid(p.getProcessInstanceId());
            history.setWorkFlowId(task.getProcessDefinitionId());
            history.setTaskId(taskId);
            history.setUserId(p.getAuditorId());
            // userId is the person acting and auditorId is the task's assignee, so they differ
            // when someone else holds the task, such as a proxy user.
            history.setAuditorId(task.getAssignee());
            // 1 approves, 0 rejects.
            history.setAuditAction(approved ? 1 : 0);
            history.setState(auditName);
            history.setNote(opinion.getApproveOpinion());
            history.setRtOpinion(opinion.getRtOpinion());
            history.setFileUrl(opinion.getFileUrl());
            history.setEquipmentCode(p.getEquipmentCode());
            history.setSource(p.getSource());
            history.setSysRejectReason(errorInfo);
            history.setBranchId(task.getTenantId());
            auditHistoryEntityRepository.save(history);
            // Completing after setVariables lets whatever follows the task read IsApproved and the
            // other values.
            taskService.complete(taskId);
        }
        // Deleted only after every task has completed. The cascade removes its task rows, and a
        // failure above rolls back and keeps the record.
        if (asyncApproveEntity != null) {
            asyncApproveEntityRepository.delete(asyncApproveEntity);
        }
    }

    /**
     * Stores the approval and, once that is committed, sends its pk to the async approve topic.
     */
    private void queue(ApproveParameter p) {
        // The instance must still be running, since its tenant id is read below; StartId is read
        // now so the record carries it.
        Object startId = processEngine.getRuntimeService().getVariable(p.getProcessInstanceId(), VariableKeys.StartId);
        ProcessInstance instance = processEngine.getRuntimeService().createProcessInstanceQuery()
                .processInstanceId(p.getProcessInstanceId())
                .singleResult();
        AsyncApproveEntity entity = new AsyncApproveEntity();
        entity.setProcessInstanceId(p.getProcessInstanceId());
        entity.setAuditorId(p.getAuditorId());
        entity.setIsApproved(p.getIsApproved());
        entity.setEquipmentCode(p.getEquipmentCode());
        entity.setSource(p.getSource());
        entity.setBillJsonString(p.getBillJsonString());
        if (p.getApproveOpinion() != null) {
            entity.setApproveOpinion(p.getApproveOpinion().getApproveOpinion());
            entity.setRtOpinion(p.getApproveOpinion().getRtOpinion());
            entity.setFileUrl(p.getApproveOpinion().getFileUrl());
        }
        // Task ids become child rows that the cascade saves with the record.
        for (String taskId : p.getTaskIds()) {
            AsyncTaskEntity task = new AsyncTaskEntity();
            task.setTaskId(taskId);
            entity.getTasks().add(task);
        }
        entity.setBranchId(instance.getTenantId());
        entity.setStartId(Objects.toString(startId, null));
        // save returns the record with its generated pk, which the message carries.
        long pk = asyncApproveEntityRepository.save(entity).getPk();
        // Sending after commit means no message names a rolled-back record, and the row is
        // readable once the message goes out. registerSynchronization needs an active transaction,
        // which the @Transactional push methods provide.
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
            @Override
            public void afterCommit() {
                // The key is the scene and the value is the pk.
                kafkaTemplate.send(Topics.BPM_TASK_ASYNC_APPROVE, Scenes.TASK_ASYNC_APPROVE, pk);
            }
        });
    }

    /**
     * With no activity id, the definition's initial activity is the target. Every child activity
     * instance of the root is cancelled and a token is started before the target, all in one
     * modification. The instance is then read again to return its state afterwards.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessInstance reset(ResetProcessInstance resetProcessInstance) {
        String processInstanceId = resetProcessInstance.getProcessInstanceId();
        RuntimeService runtimeService = processEngine.getRuntimeService();
        String activityId = resetProcessInstance.getActivityId();
        if (Strings.isNullOrEmpty(activityId)) {
            ProcessInstance instance = runtimeService.createProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();
            activityId = ((RepositoryServiceImpl) processEngine.getRepositoryService())
                    .getDeployedProcessDefinition(instance.getProcessDefinitionId())
                    .getInitial()
                    .getId();
        }
        ProcessInstanceModificationBuilder modification = runtimeService.createProcessInstanceModification(processInstanceId);
        for (ActivityInstance active : runtimeService.getActivityInstance(processInstanceId).getChildActivityInstances()) {
            modification.cancelActivityInstance(active.getId());
        }
        modification.startBeforeActivity(activityId).execute();
        return runtimeService.createProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();
    }

    /**
     * Deletes the running instance, passing the reason to the engine.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(DeleteProcessInstance deleteProcessInstance) {
        processEngine.getRuntimeService().deleteProcessInstance(deleteProcessInstance.getProcessInstanceId(),
                deleteProcessInstance.getDeleteReason());
    }

    /**
     * Starts the key's latest definition with each of the comma-separated variables set to null,
     * in a transaction that is always rolled back, to find the expressions that need other
     * variables.
     */
    @Override
    public Map<String, String> startWithValidateExpression(String processDefinitionKey, String variableNames) {
        // Each listed name maps to null; for example, "amount, level" gives {amount=null,
        // level=null}, so expressions reading them meet null values.
        Map<String, Object> variables = new HashMap<>();
        if (!Strings.isNullOrEmpty(variableNames)) {
            for (String name : variableNames.split(",")) {
                variables.put(name.trim(), null);
            }
        }
        Map<String, String> result = new HashMap<>();
        // Rollback is marked first, so the trial instance and whatever it writes in this
        // transaction are never committed. The catch keeps the exception inside the callback, so
        // the map is filled either way.
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            status.setRollbackOnly();
            try {
                processEngine.getRuntimeService().startProcessInstanceByKey(processDefinitionKey, variables);
                result.put("success", "true");
                result.put("message", "");
            } catch (Exception ex) {
                result.put("success", "false");
                result.put("message", ExceptionUtil.getAllExceptionMessage(ex));
            }
        });
        return result;
    }

    /**
     * Null values are skipped, so they neither add a variable nor replace one the caller passed.
     */
    private static void putIfSet(Map<String, Object> variables, String name, Object value) {
        if (value != null) {
            variables.put(name, value);
        }
    }
}
