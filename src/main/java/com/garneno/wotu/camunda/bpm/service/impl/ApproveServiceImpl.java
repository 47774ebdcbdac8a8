/*
 * Replays stored asynchronous approval requests against the process engine, either when a Kafka
 * record carrying the record's key reaches consume or when approve, reject or sendBack is called
 * directly. approve and reject rebuild an ApproveParameter from the stored record and hand it to
 * BpmService.push. On failure they mark any active transaction rollback-only and open a separate
 * REQUIRES_NEW transaction. There they delete the record when the error text shows the task or
 * execution is already gone; otherwise they flag it with the error text and rethrow. On the
 * auto-compensation path approve also tells the notification provider, and sendBack instead
 * restarts each still-open task's activity with the bill reloaded.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.Conv;
import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.camunda.bpm.entity.AsyncTaskEntity;
import com.garneno.wotu.camunda.bpm.repository.AsyncApproveEntityRepository;
import com.garneno.wotu.camunda.bpm.service.ApproveService;
import com.garneno.wotu.camunda.bpm.service.AsyncApproveNotificationProvider;
import com.garneno.wotu.camunda.bpm.service.BpmService;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveOpinionInfo;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveParameter;
import com.garneno.wotu.data.jpa.EntityService;
import com.garneno.wotu.mq.kafka.core.annotation.ConsumerMethod;
import com.garneno.wotu.mq.kafka.core.entity.KafkaConsumerReport;
import com.garneno.wotu.util.extension.ExceptionUtil;
import com.garneno.wotu.util.extension.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.task.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@Primary
public class ApproveServiceImpl implements ApproveService {
    private static final Logger log = LoggerFactory.getLogger(ApproveServiceImpl.class);
    /**
     * Performs the actual process push for approve and reject.
     */
    @Autowired
    private BpmService bpmService;
    /**
     * Holds the async approval records; each public method reads or deletes them by primary key.
     */
    @Autowired
    private AsyncApproveEntityRepository asyncApproveEntityRepository;
    /**
     * Used only to write the error bookkeeping in its own transaction after a failed push.
     */
    @Autowired
    private TransactionTemplate transactionTemplate;
    /**
     * Receives the error notice on the auto-compensation path;
     * DefaultAsyncApproveNotificationProviderImpl returns true without sending anything.
     */
    @Autowired
    private AsyncApproveNotificationProvider notificationProvider;

    /**
     * Queried for live tasks and process variables, and used by recalculate for process instance
     * modification.
     */
    @Autowired
    private ProcessEngine processEngine;

    /**
     * Loads the bill by key and type name in recalculate.
     */
    @Autowired
    private EntityService<Long> entityService;

    /**
     * Fixed scene name that this consumer reports to ConsumerConvention.
     */
    @Override
    public String buildScene() {
        return "TaskAsyncApprove";
    }

    /**
     * Uses the record's Long value, the async approval key, as its unique key, so a value of 1024
     * gives "1024". A record with a null value throws NullPointerException when it is unboxed.
     */
    @Override
    public String buildUniqueKey(ConsumerRecord<String, Long> message) {
        return String.valueOf(message.value().longValue());
    }

    @Override
    @ConsumerMethod
    @Transactional(rollbackFor = Exception.class)
    public void consume(KafkaConsumerReport report) {
        // Runs approve inside this method's transaction, so approve's setRollbackOnly applies
        // here. report.isCompensation() decides whether a failure also notifies the process
        // starter.
        this.approve(Conv.asLong(report.getMessage()), report.isCompensation());
    }

    /**
     * Looks records up by branch alone through findAllByBranchId, with no filter on hasError.
     */
    @Override
    public List<AsyncApproveEntity> getErrorAsyncApproveEntities(String branchId) {
        return asyncApproveEntityRepository.findAllByBranchId(branchId);
    }

    /**
     * 审核，自动补偿失败时通知流程发起人。
     *
     * @param asyncApproveEntityPk
     * @param isAutoCompensation
     */
    @Override
    public void approve(long asyncApproveEntityPk, boolean isAutoCompensation) {
        // A missing record, such as one already ignored or deleted as a concurrent case, ends the
        // call without error.
        AsyncApproveEntity entity = asyncApproveEntityRepository.findById(asyncApproveEntityPk).orElse(null);
        if (entity == null) {
            return;
        }
        ApproveParameter p = new ApproveParameter();
        p.setAsync(false);
        p.setProcessInstanceId(entity.getProcessInstanceId());
        p.setAuditorId(entity.getAuditorId());
        p.setIsApproved(entity.getIsApproved());
        p.setEquipmentCode(entity.getEquipmentCode());
        p.setSource(entity.getSource());
        // Null or empty bill JSON is not copied, so the parameter keeps its own default.
        if (!Strings.isNullOrEmpty(entity.getBillJsonString())) {
            p.setBillJsonString(entity.getBillJsonString());
        }
        ApproveOpinionInfo opinion = new ApproveOpinionInfo();
        opinion.setApproveOpinion(entity.getApproveOpinion());
        opinion.setRtOpinion(entity.getRtOpinion());
        opinion.setFileUrl(entity.getFileUrl());
        p.setApproveOpinion(opinion);
        // Collects the stored task ids in the order of the record's task set; a record with no
        // tasks gives push an empty list.
        List<String> taskIds = new ArrayList<>();
        for (AsyncTaskEntity task : entity.getTasks()) {
            taskIds.add(task.getTaskId());
        }
        p.setTaskIds(taskIds);
        try {
            // Passes an empty error text here, whereas reject passes the record's stored
            // errorInfo.
            bpmService.push(p, entity, "");
        } catch (Exception ex) {
            // The guard is needed because TransactionAspectSupport.currentTransactionStatus()
            // throws when no transaction is bound, as when approve is called outside consume's
            // @Transactional.
            if (TransactionSynchronizationManager.isActualTransactionActive()) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            }
            // The concurrency check below searches this full text, so a marker lying beyond the
            // 2000-character cut still counts.
            String msg = ExceptionUtil.getAllExceptionMessage(ex);
            // 任务已被处理，或者流程已被删除时视为并发。
            boolean isConcurrency = msg.contains("task is null") || msg.contains("execution is null");
            // The text is truncated only for storage in errorInfo; for example, a 2500-character
            // chain keeps its first 2000 characters.
            if (msg.length() > 2000) {
                msg = Strings.substring(msg, 0, 2000);
            }
            // 此处需要新事务，因为主事务会回滚。
            transactionTemplate.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
            // Together with the REQUIRES_NEW propagation set just above, this makes the callback
            // below run in its own transaction. That transaction commits even though the outer one
            // is now rollback-only, and DEFAULT isolation keeps the datastore's own level.
            transactionTemplate.setIsolationLevel(Isolation.DEFAULT.value());
            // Final copy of msg, since msg may be reassigned above and a lambda can only capture
            // an effectively final local.
            String finalMsg = msg;
            transactionTemplate.executeWithoutResult(status -> {
                try {
                    // Reloads the record by key inside the new transaction; if another caller
                    // removed it meanwhile, nothing is written.
                    AsyncApproveEntity e = asyncApproveEntityRepository.findById(asyncApproveEntityPk).orElse(null);
                    if (e != null) {
                        if (isConcurrency) {
                            // Concurrency case: the task was already handled or the instance
                            // removed, so the record is dropped instead of being kept as an error.
                            asyncApproveEntityRepository.delete(e);
                        } else {
                            // A value of 1 marks the record as failed, with the truncated text
                            // stored as its errorInfo.
                            e.setHasError(1);
                            e.setErrorInfo(finalMsg);
                            // Flushing writes the update now, so a database error surfaces inside
                            // this try and reaches the rollback branch below.
                            asyncApproveEntityRepository.saveAndFlush(e);
                            // Only the auto-compensation path notifies; a direct approve call just
                            // records the error.
                            if (isAutoCompensation) {
                                // 流程发起人任务信息提示。
                                String branchId = e.getBranchId();
                                String startId = e.getStartId();
                                String instId = e.getProcessInstanceId();
                                String auditorId = e.getAuditorId();
                                try {
                                    // Expects the record to hold at least one task and the task to
                                    // still exist; otherwise this throws, and is logged below.
                                    String taskName = processEngine.getTaskService()
                                            .createTaskQuery()
                                            .processInstanceId(instId)
                                            .taskId(e.getTasks().stream().findFirst().get().getTaskId())
                                            .singleResult()
                                            .getName();
                                    // Assumes the process instance holds an authenticatedUserId
                                    // variable; if it is missing this throws, and is logged below.
                                    String startor = processEngine.getRuntimeService().getVariable(instId, "authenticatedUserId").toString();
                                    // join waits for the notice, so it runs inside the new
                                    // transaction; a failed notice or lookup is logged and does not
                                    // undo the error save.
                                    CompletableFuture.runAsync(() -> notificationProvider.notifyApproveError(
                                            branchId,
                                            startId,
                                            instId,
                                            auditorId,
                                            taskName,
                                            startor,
                                            finalMsg
                                    )).exceptionally(t -> {
                                        // exceptionally turns a failed notifyApproveError into a
                                        // logged null result, so join returns normally instead of
                                        // throwing CompletionException.
                                        log.error("发送异步审核错误提醒消息异常:" + ExceptionUtil.getAllExceptionMessage(t));
                                        return null;
                                    }).join();
                                } catch (Exception n) {
                                    // 提醒异常时，记录在日志即可。
                                    log.error("发送异步审核错误提醒消息异常1:" + ExceptionUtil.getAllExceptionMessage(n));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while deleting or flagging rolls back the new transaction and
                    // propagates out of executeWithoutResult. approve then ends with this
                    // exception instead of the push failure.
                    status.setRollbackOnly();
                    throw e;
                }
            });
            // Only failures that are not concurrent are rethrown. In the concurrency case approve
            // returns normally once the record is deleted, and any outer transaction stays
            // rollback-only.
            if (!isConcurrency) {
                // 不吞掉异常。
                throw ex;
            }
        }
    }

    @Override
    public void ignore(long asyncApproveEntityPk) {
        // Deletes the stored record by key without touching the engine, so the process tasks it
        // referred to stay as they are.
        asyncApproveEntityRepository.deleteById(asyncApproveEntityPk);
    }

    /**
     * 作废，以审核不通过推进流程。
     *
     * @param asyncApproveEntityPk
     */
    @Override
    public void reject(long asyncApproveEntityPk) {
        // Performs the same replay as approve, but forces isApproved to false and hands the
        // record's stored errorInfo to push. Failures are recorded the same way, and the starter
        // is never notified.
        AsyncApproveEntity entity = asyncApproveEntityRepository.findById(asyncApproveEntityPk).orElse(null);
        if (entity == null) {
            return;
        }
        ApproveParameter p = new ApproveParameter();
        p.setAsync(false);
        p.setProcessInstanceId(entity.getProcessInstanceId());
        p.setAuditorId(entity.getAuditorId());
        p.setIsApproved(false);
        p.setEquipmentCode(entity.getEquipmentCode());
        p.setSource(entity.getSource());
        if (!Strings.isNullOrEmpty(entity.getBillJsonString())) {
            p.setBillJsonString(entity.getBillJsonString());
        }
        ApproveOpinionInfo opinion = new ApproveOpinionInfo();
        opinion.setApproveOpinion(entity.getApproveOpinion());
        opinion.setRtOpinion(entity.getRtOpinion());
        opinion.setFileUrl(entity.getFileUrl());
        p.setApproveOpinion(opinion);
        List<String> taskIds = new ArrayList<>();
        for (AsyncTaskEntity task : entity.getTasks()) {
            taskIds.add(task.getTaskId());
        }
        p.setTaskIds(taskIds);
        try {
            bpmService.push(p, entity, entity.getErrorInfo());
        } catch (Exception ex) {
            // Same guard as in approve: only an active transaction can be marked rollback-only.
            if (TransactionSynchronizationManager.isActualTransactionActive()) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            }
            String msg = ExceptionUtil.getAllExceptionMessage(ex);
            // 任务已被处理，或者流程已被删除时视为并发。
            boolean isConcurrency = msg.contains("task is null") || msg.contains("execution is null");
            // Same 2000-character storage limit as approve; the concurrency check above used the
            // full text.
            if (msg.length() > 2000) {
                msg = Strings.substring(msg, 0, 2000);
            }
            // 此处需要新事务，因为主事务会回滚。
            transactionTemplate.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
            transactionTemplate.setIsolationLevel(Isolation.DEFAULT.value());
            String finalMsg = msg;
            // The new transaction deletes the record in the concurrency case and flags it
            // otherwise, as approve does, but sends no notice.
            transactionTemplate.executeWithoutResult(status -> {
                try {
                    AsyncApproveEntity e = asyncApproveEntityRepository.findById(asyncApproveEntityPk).orElse(null);
                    if (e != null) {
                        if (isConcurrency) {
                            asyncApproveEntityRepository.delete(e);
                        } else {
                            e.setHasError(1);
                            e.setErrorInfo(finalMsg);
                            asyncApproveEntityRepository.saveAndFlush(e);
                        }
                    }
                } catch (Exception e) {
                    status.setRollbackOnly();
                    throw e;
                }
            });
            // As in approve, only failures that are not concurrent propagate.
            if (!isConcurrency) {
                // 不吞掉异常。
                throw ex;
            }
        }
    }

    /**
     * 打回，通过流程实例变更重新进入当前任务节点。
     *
     * @param asyncApproveEntityPk
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void sendBack(long asyncApproveEntityPk) {
        // Unlike approve and reject, this method catches no failures. Nothing is written to the
        // record, and the exception propagates and rolls back this method's transaction.
        AsyncApproveEntity entity = asyncApproveEntityRepository.findById(asyncApproveEntityPk).orElse(null);
        if (entity == null) {
            return;
        }
        // Task ids come from the stored record, and each one is looked up again in the live engine
        // within the record's process instance.
        for (String taskId : entity.getTasks()
                .stream().map(t -> t.getTaskId()).collect(Collectors.toList())) {
            Task task = processEngine.getTaskService()
                    .createTaskQuery()
                    .processInstanceId(entity.getProcessInstanceId())
                    .taskId(taskId)
                    .singleResult();
            // A task that has already been completed or cancelled is not found and is skipped.
            // Because recalculate cancels every instance of a task's activity, a later stored task
            // on that same activity is then found gone too.
            if (task == null) {
                continue;
            }
            this.recalculate(task);
        }
    }

    @SneakyThrows
    private void recalculate(Task task) {
        // BillPk is read through toString, so any value whose text is a long works; for example,
        // "42" or 42L gives 42. A missing variable throws NullPointerException, and a non-numeric
        // value throws NumberFormatException.
        long pk = Long.parseLong(processEngine.getRuntimeService().getVariable(task.getProcessInstanceId(), "BillPk").toString());
        // BillEntityType names the entity type that entityService uses, together with BillPk, to
        // reload the bill.
        String billEntityType = processEngine.getRuntimeService()
                .getVariable(task.getProcessInstanceId(), "BillEntityType").toString();
        // The bill is loaded again here, so the restarted activity receives its current state as
        // the domain variable.
        Object bill = entityService.getEntityById(pk, billEntityType, true);
        // Cancels every active instance of the task's activity, then starts the process again
        // before that activity with domain set to the reloaded bill. For example, a task on
        // activity approveA re-enters approveA as a new task.
        processEngine.getRuntimeService()
                .createProcessInstanceModification(task.getProcessInstanceId())
                .cancelAllForActivity(task.getTaskDefinitionKey())
                .startBeforeActivity(task.getTaskDefinitionKey())
                .setVariable("domain", bill)
                .execute();
    }
}
