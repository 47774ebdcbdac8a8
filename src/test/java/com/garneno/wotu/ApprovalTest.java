/*
 * Checks approval against the running application: synchronous approvals through the REST
 * endpoint, queued approvals that travel through Kafka and either complete or leave an error
 * record, the follow-up actions on such records, and the BpmService start, push, reset, delete and
 * validation calls. Most tests deploy a fresh approval model for tenant B1 and read results back
 * from the engine, the repositories and the notification spy.
 */
package com.garneno.wotu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.camunda.bpm.entity.AuditHistoryEntity;
import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.repository.AsyncApproveEntityRepository;
import com.garneno.wotu.camunda.bpm.repository.AuditHistoryEntityRepository;
import com.garneno.wotu.camunda.bpm.repository.ProcessDefinitionAuthRepository;
import com.garneno.wotu.camunda.bpm.service.BpmService;
import com.garneno.wotu.camunda.bpm.service.ToDoService;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveOpinionInfo;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveParameter;
import com.garneno.wotu.camunda.bpm.vo.event.ApproveProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.DeleteProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.ResetProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.event.StartProcessInstance;
import com.garneno.wotu.camunda.bpm.vo.kafka.Scenes;
import com.garneno.wotu.camunda.bpm.vo.kafka.Topics;

import java.util.List;
import java.util.Map;

import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.task.Task;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.core.KafkaTemplate;

class ApprovalTest extends ApplicationTestBase {
    @Autowired
    private BpmService bpmService;
    @Autowired
    private ToDoService toDoService;
    @Autowired
    private AsyncApproveEntityRepository asyncApproveEntityRepository;
    @Autowired
    private AuditHistoryEntityRepository auditHistoryEntityRepository;
    @Autowired
    private ProcessDefinitionAuthRepository processDefinitionAuthRepository;
    /**
     * String key and Long value, matching the scene key and record pk that the duplicate test
     * sends.
     */
    @Autowired
    private KafkaTemplate<String, Long> kafkaTemplate;

    /**
     * Reads the open task id at call time, so it must run while the instance has exactly one task;
     * approver a1, EQ1 and web come back as the AuditorId, EquipmentCode and Source variables
     * checked below.
     */
    private ApproveParameter parameter(String processInstanceId, boolean approved, boolean async) {
        ApproveOpinionInfo opinion = new ApproveOpinionInfo();
        opinion.setApproveOpinion("looks fine");
        opinion.setRtOpinion("none");
        opinion.setFileUrl("file://a");
        return new ApproveParameter(processInstanceId, "a1", approved, "EQ1", "web", null, opinion,
                List.of(task(processInstanceId).getId()), async);
    }

    /**
     * Queues an approval whose completion fails (the instance lacks "needed") and waits until the
     * listener has stored the error.
     */
    private AsyncApproveEntity failedRecord(String key, Object... variables) throws InterruptedException {
        // The defaults come first in the concatenated pairs, so an extra variable with the same
        // name overrides them; StartId S7 and starter are the values the notification check
        // expects.
        String processInstanceId = start(key, "B1", java.util.stream.Stream.concat(
                java.util.stream.Stream.of("auditor", "a1", "authenticatedUserId", "starter", "StartId", "S7"),
                java.util.stream.Stream.of(variables)).toArray());
        // The queued call answers true at once; the failure only shows later, when the listener
        // stores an error on the record.
        assertThat(rest.postForObject(API + "/todo/approve", parameter(processInstanceId, true, true), Boolean.class)).isTrue();
        // Filters by instance id because B1 records left by other tests can still be in the table.
        await(() -> asyncApproveEntityRepository.findAllByBranchId("B1").stream()
                .anyMatch(e -> e.getProcessInstanceId().equals(processInstanceId) && e.getHasError() == 1));
        return asyncApproveEntityRepository.findAllByBranchId("B1").stream()
                .filter(e -> e.getProcessInstanceId().equals(processInstanceId)).findFirst().get();
    }

    @Test
    void approveCompletesTasksWithTheApprovalVariablesAndAuditHistory() {
        String key = deployApproval("B1");
        // The approved instance holds needed, so its check task succeeds; the rejected one lacks
        // it, which is harmless because the rework path never evaluates it.
        String approvedId = start(key, "B1", "auditor", "a1", "needed", true);
        String rejectedId = start(key, "B1", "auditor", "a1");
        // Taken before approving, since task() then returns the instance's next task.
        String auditTaskId = task(approvedId).getId();

        // Both calls are synchronous, so the tasks have already moved when they return.
        assertThat(rest.postForObject(API + "/todo/approve", parameter(approvedId, true, false), Boolean.class)).isTrue();
        assertThat(rest.postForObject(API + "/todo/approve", parameter(rejectedId, false, false), Boolean.class)).isTrue();

        assertThat(task(approvedId).getTaskDefinitionKey()).isEqualTo("approved");
        assertThat(task(rejectedId).getTaskDefinitionKey()).isEqualTo("rework");
        Map<String, Object> variables = engine.getRuntimeService().getVariables(approvedId);
        assertThat(variables).containsEntry("IsApproved", true).containsEntry("AuditorId", "a1")
                .containsEntry("EquipmentCode", "EQ1").containsEntry("Source", "web").doesNotContainKey("SystemRejectReason");
        // The opinion object itself is stored as a variable, not only its text.
        assertThat(((ApproveOpinionInfo) variables.get("ApproveOpinionObject")).getRtOpinion()).isEqualTo("none");
        // One entry per completed audit task; action 1 marks this approval and 0 the rejection
        // checked below.
        List<AuditHistoryEntity> histories = auditHistoryEntityRepository.findByWorkFlowGuidOrderByPkAsc(approvedId);
        assertThat(histories).singleElement().satisfies(h -> {
            assertThat(h.getTaskId()).isEqualTo(auditTaskId);
            assertThat(h.getWorkFlowId()).isEqualTo(definitionId(key));
            assertThat(h.getAuditAction()).isEqualTo(1);
            assertThat(h.getNote()).isEqualTo("looks fine");
            assertThat(h.getBranchId()).isEqualTo("B1");
        });
        assertThat(auditHistoryEntityRepository.findByWorkFlowGuidOrderByPkAsc(rejectedId).get(0).getAuditAction()).isZero();
    }

    @Test
    void approveRefusesANullBodyAndAnUnknownTask() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The literal JSON null as body must not lead to a successful approval.
        assertThat(rest.postForEntity(API + "/todo/approve", new HttpEntity<>("null", headers), String.class)
                .getStatusCode().is2xxSuccessful()).isFalse();

        String processInstanceId = start(deployApproval("B1"), "B1", "auditor", "a1");
        ApproveParameter unknown = parameter(processInstanceId, true, false);
        // Points an otherwise valid parameter at a task id that does not exist, so the error text
        // and the empty audit history show nothing was written.
        unknown.setTaskIds(List.of("no-such-task"));
        ResponseEntity<String> response = rest.postForEntity(API + "/todo/approve", unknown, String.class);
        assertThat(response.getStatusCode().is2xxSuccessful()).isFalse();
        assertThat(response.getBody()).contains("task is null");
        assertThat(auditHistoryEntityRepository.findByWorkFlowGuidOrderByPkAsc(processInstanceId)).isEmpty();
    }

    @Test
    void queuedApprovalCompletesThroughKafkaAndTheRecordGoes() throws InterruptedException {
        String processInstanceId = start(deployApproval("B1"), "B1", "auditor", "a1", "needed", true);
        assertThat(rest.postForObject(API + "/todo/approve", parameter(processInstanceId, true, true), Boolean.class)).isTrue();
        // Two separate waits: the task moves once the listener completes it, and the queued record
        // is expected to be removed after that.
        await(() -> "approved".equals(task(processInstanceId).getTaskDefinitionKey()));
        await(() -> asyncApproveEntityRepository.findAll().stream().noneMatch(e -> e.getProcessInstanceId().equals(processInstanceId)));
    }

    @Test
    void failedQueuedApprovalIsKeptListedAndItsStarterNotified() throws InterruptedException {
        AsyncApproveEntity record = failedRecord(deployApproval("B1"));
        assertThat(record.getErrorInfo()).contains("needed");
        assertThat(record.getStartId()).isEqualTo("S7");
        // With a timeout because the notification comes from the listener thread, not from the
        // request.
        verify(notificationProvider, timeout(10000)).notifyApproveError(eq("B1"), eq("S7"), eq(record.getProcessInstanceId()),
                eq("a1"), eq("Audit"), eq("starter"), contains("needed"));

        AsyncApproveEntity[] listed = rest.getForObject(API + "/async/getErrorAsyncApproveEntities?branchId=B1", AsyncApproveEntity[].class);
        // The listed record carries its open task, still the audit task because the approval
        // failed.
        assertThat(listed).anySatisfy(e -> {
            assertThat(e.getPk()).isEqualTo(record.getPk());
            assertThat(e.getTasks()).singleElement().satisfies(t -> assertThat(t.getTaskId()).isEqualTo(task(record.getProcessInstanceId()).getId()));
        });
        // B2 holds no failed records, so the listing is filtered by branch.
        assertThat(rest.getForObject(API + "/async/getErrorAsyncApproveEntities?branchId=B2", AsyncApproveEntity[].class)).isEmpty();

        // A record already consumed is skipped: its duplicate, sent before a later record, notifies no one.
        kafkaTemplate.send(Topics.BPM_TASK_ASYNC_APPROVE, Scenes.TASK_ASYNC_APPROVE, record.getPk());
        failedRecord(deployApproval("B1"));
        // Matches only calls for the first instance, so the later record's own notification does
        // not count.
        verify(notificationProvider, times(1)).notifyApproveError(any(), any(), eq(record.getProcessInstanceId()), any(), any(), any(), any());
    }

    @Test
    void approveAgainFailsUntilTheCauseIsMendedAndBatchNamesEachFailure() throws InterruptedException {
        String key = deployApproval("B1");
        // Two records of one definition, so the single and batch calls can each take their own.
        AsyncApproveEntity first = failedRecord(key);
        AsyncApproveEntity second = failedRecord(key);

        // Still failing because needed is still missing; the message names that variable.
        OperationResult stillFailing = rest.getForObject(API + "/async/approve?pk=" + first.getPk(), OperationResult.class);
        assertThat(stillFailing.isSuccess()).isFalse();
        assertThat(stillFailing.getMessage()).contains("needed");
        OperationResult batch = rest.postForObject(API + "/async/approveBatch", List.of(first.getPk(), second.getPk()), OperationResult.class);
        assertThat(batch.isSuccess()).isFalse();
        // A failed batch names each pk whose retry failed.
        assertThat(batch.getMessage()).contains(String.valueOf(first.getPk())).contains(String.valueOf(second.getPk()));

        // Supplying needed removes the cause, so the same retries now get past the check task.
        engine.getRuntimeService().setVariable(first.getProcessInstanceId(), "needed", true);
        engine.getRuntimeService().setVariable(second.getProcessInstanceId(), "needed", true);
        assertThat(rest.getForObject(API + "/async/approve?pk=" + first.getPk(), OperationResult.class).isSuccess()).isTrue();
        // A fully successful batch returns this fixed text; the reject and sendBack batches below
        // expect the same.
        assertThat(rest.postForObject(API + "/async/approveBatch", List.of(second.getPk()), OperationResult.class).getMessage()).isEqualTo("完成");
        assertThat(task(first.getProcessInstanceId()).getTaskDefinitionKey()).isEqualTo("approved");
        assertThat(task(second.getProcessInstanceId()).getTaskDefinitionKey()).isEqualTo("approved");
        // Successful retries delete both records.
        assertThat(asyncApproveEntityRepository.findAllById(List.of(first.getPk(), second.getPk()))).isEmpty();
    }

    @Test
    void ignoreDropsTheRecordAndLeavesTheTaskOpen() throws InterruptedException {
        String key = deployApproval("B1");
        AsyncApproveEntity first = failedRecord(key);
        AsyncApproveEntity second = failedRecord(key);

        // Single and batch forms are each used once, one per record.
        assertThat(rest.getForObject(API + "/async/ignore?pk=" + first.getPk(), OperationResult.class).isSuccess()).isTrue();
        assertThat(rest.postForObject(API + "/async/ignoreBatch", List.of(second.getPk()), OperationResult.class).isSuccess()).isTrue();

        assertThat(asyncApproveEntityRepository.findAllById(List.of(first.getPk(), second.getPk()))).isEmpty();
        assertThat(task(first.getProcessInstanceId()).getTaskDefinitionKey()).isEqualTo("audit");
        assertThat(task(second.getProcessInstanceId()).getTaskDefinitionKey()).isEqualTo("audit");
    }

    @Test
    void rejectCompletesAsNotApprovedWithTheStoredError() throws InterruptedException {
        String key = deployApproval("B1");
        AsyncApproveEntity first = failedRecord(key);
        AsyncApproveEntity second = failedRecord(key);

        // Rejecting takes the no branch, so the task reaches rework even though needed is still
        // missing.
        assertThat(rest.getForObject(API + "/async/reject?pk=" + first.getPk(), OperationResult.class).isSuccess()).isTrue();
        assertThat(rest.postForObject(API + "/async/rejectBatch", List.of(second.getPk()), OperationResult.class).getMessage()).isEqualTo("完成");

        for (AsyncApproveEntity record : List.of(first, second)) {
            assertThat(task(record.getProcessInstanceId()).getTaskDefinitionKey()).isEqualTo("rework");
            // The stored error text becomes both the SystemRejectReason variable and the audit
            // history's reject reason.
            assertThat(engine.getRuntimeService().getVariable(record.getProcessInstanceId(), "SystemRejectReason")).isEqualTo(record.getErrorInfo());
            assertThat(auditHistoryEntityRepository.findByWorkFlowGuidOrderByPkAsc(record.getProcessInstanceId()).get(0).getSysRejectReason())
                    .isEqualTo(record.getErrorInfo());
        }
        assertThat(asyncApproveEntityRepository.findAllById(List.of(first.getPk(), second.getPk()))).isEmpty();
    }

    @Test
    void sendBackRestartsTheTaskWithTheBillAsDomain() throws InterruptedException {
        // A saved entity whose pk the instance holds as BillPk, with BillEntityType naming its
        // class, so sendBack can load it as the domain variable.
        ProcessDefinitionAuth bill = new ProcessDefinitionAuth();
        bill.setActivityId("bill");
        bill = processDefinitionAuthRepository.save(bill);
        AsyncApproveEntity record = failedRecord(deployApproval("B1"), "BillPk", bill.getPk(), "BillEntityType", "ProcessDefinitionAuth");
        String processInstanceId = record.getProcessInstanceId();
        // Taken before sending back, since the restart creates a new audit task with a new id.
        String oldTaskId = record.getTasks().get(0).getTaskId();
        long pk = record.getPk();

        assertThat(rest.getForObject(API + "/async/sendBack?pk=" + pk, OperationResult.class).isSuccess()).isTrue();
        Task restarted = task(processInstanceId);
        assertThat(restarted.getTaskDefinitionKey()).isEqualTo("audit");
        assertThat(restarted.getId()).isNotEqualTo(oldTaskId);
        Object domain = engine.getTaskService().getVariable(restarted.getId(), "domain");
        assertThat(domain).isInstanceOf(ProcessDefinitionAuth.class);
        assertThat(((ProcessDefinitionAuth) domain).getPk()).isEqualTo(bill.getPk());
        // Sending the same pk back again through the batch form still ends with the fixed text
        // seen on the other successful batches.
        assertThat(rest.postForObject(API + "/async/sendBackBatch", List.of(pk), OperationResult.class).getMessage()).isEqualTo("完成");
    }

    @Test
    void startSetsTheVariablesTenantAndStarter() {
        String key = deployApproval("B1");
        StartProcessInstance parameter = new StartProcessInstance();
        parameter.setProcessDefinitionKey(key);
        parameter.setBusinessKey("BK1");
        parameter.setAuthenticatedUserId("starter");
        parameter.setBranchId("B1");
        parameter.setStartId("S1");
        parameter.setBillPk(42L);
        parameter.setBillEntityType("Bill");
        // auditor is the only variable passed directly; the other fields are turned into variables
        // by start, as asserted below.
        parameter.getVariables().put("auditor", "a1");

        String processInstanceId = bpmService.start(parameter).getId();
        // BillPk keeps its Long type, and billId is asserted absent, so the bill appears only
        // under the BillPk name.
        assertThat(engine.getRuntimeService().getVariables(processInstanceId))
                .containsEntry("processDefinitionKey", key).containsEntry("businessKey", "BK1")
                .containsEntry("authenticatedUserId", "starter").containsEntry("branchId", "B1").containsEntry("StartId", "S1")
                .containsEntry("BillPk", 42L).containsEntry("BillEntityType", "Bill").doesNotContainKey("billId");
        // History shows that start also set the tenant, starter and business key on the instance
        // itself, not only as variables.
        assertThat(engine.getHistoryService().createHistoricProcessInstanceQuery().processInstanceId(processInstanceId).singleResult())
                .satisfies(h -> {
                    assertThat(h.getTenantId()).isEqualTo("B1");
                    assertThat(h.getStartUserId()).isEqualTo("starter");
                    assertThat(h.getBusinessKey()).isEqualTo("BK1");
                });
    }

    @Test
    void pushOfAnInstanceApprovesTheAuditorsTasksWithItsAuditName() {
        String processInstanceId = start(deployApproval("B1"), "B1", "auditor", "a1", "needed", true);
        // The pusher a2 differs from the assignee a1, and the audit task is expected to stay open.
        bpmService.push(new ApproveProcessInstance(processInstanceId, "a2", "转交", true, null, null, null, false));
        assertThat(task(processInstanceId).getTaskDefinitionKey()).isEqualTo("audit");

        // The push from the assignee a1 approves with true, so the check task runs on needed and
        // the instance moves on to approved; getAuditName then returns the text passed here.
        bpmService.push(new ApproveProcessInstance(processInstanceId, "a1", "同意", true, null, null, null, false));
        assertThat(task(processInstanceId).getTaskDefinitionKey()).isEqualTo("approved");
        assertThat(toDoService.getAuditName(processInstanceId)).isEqualTo("同意");
    }

    @Test
    void resetStartsAgainAndDeleteEndsTheInstance() {
        String processInstanceId = start(deployApproval("B1"), "B1", "auditor", "a1", "needed", true);
        rest.postForObject(API + "/todo/approve", parameter(processInstanceId, true, false), Boolean.class);
        assertThat(task(processInstanceId).getTaskDefinitionKey()).isEqualTo("approved");

        ResetProcessInstance toStart = new ResetProcessInstance();
        toStart.setProcessInstanceId(processInstanceId);
        // Without an activity id the reset goes back to the first user task and keeps the instance
        // id.
        assertThat(bpmService.reset(toStart).getId()).isEqualTo(processInstanceId);
        assertThat(task(processInstanceId).getTaskDefinitionKey()).isEqualTo("audit");
        // With an activity id, the same reset object moves the instance to that activity instead.
        toStart.setActivityId("rework");
        bpmService.reset(toStart);
        assertThat(task(processInstanceId).getTaskDefinitionKey()).isEqualTo("rework");

        DeleteProcessInstance delete = new DeleteProcessInstance();
        delete.setProcessInstanceId(processInstanceId);
        delete.setDeleteReason("withdrawn");
        // Deletion ends the runtime instance, but history keeps it together with the given reason.
        bpmService.delete(delete);
        RuntimeService runtimeService = engine.getRuntimeService();
        assertThat(runtimeService.createProcessInstanceQuery().processInstanceId(processInstanceId).count()).isZero();
        assertThat(engine.getHistoryService().createHistoricProcessInstanceQuery().processInstanceId(processInstanceId)
                .singleResult().getDeleteReason()).isEqualTo("withdrawn");
    }

    @Test
    void startWithValidateExpressionRollsBackAndNamesTheMissingVariable() {
        // Deployed without a tenant.
        String key = deployApproval(null);
        // The second argument lists the variables supplied; with both auditor and needed the trial
        // start succeeds.
        assertThat(bpmService.startWithValidateExpression(key, "auditor, needed")).containsEntry("success", "true");
        Map<String, String> missing = bpmService.startWithValidateExpression(key, "needed");
        assertThat(missing).containsEntry("success", "false");
        assertThat(missing.get("message")).contains("auditor");
        // No historic instance is left, so the trial starts are not kept even in history.
        assertThat(engine.getHistoryService().createHistoricProcessInstanceQuery().processDefinitionKey(key).count()).isZero();
    }
}
