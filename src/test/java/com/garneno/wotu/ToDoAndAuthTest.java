/*
 * Checks the assignment rules kept per definition and activity: saving rules, assignments and
 * to-do rows driven by task events, auditor queries per tenant, moving a user's tasks to another
 * auditor, and the to-do summary, list and status endpoints. Instances start with a null auditor,
 * so assignees come from the saved rules and not from the model.
 */
package com.garneno.wotu;

import static org.assertj.core.api.Assertions.assertThat;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.vo.CustomQueryField;
import com.garneno.wotu.camunda.bpm.vo.ModifyAuthAndProxyDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.ProcessStatus;
import com.garneno.wotu.camunda.bpm.vo.ToDoBillList;
import com.garneno.wotu.camunda.bpm.vo.ToDoStatistic;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.approve.ApproveParameter;

import java.util.List;

import org.junit.jupiter.api.Test;

class ToDoAndAuthTest extends ApplicationTestBase {

    /**
     * Left unsaved here; saveAuths stores it with the definition id taken from the query
     * parameter, as the replace test confirms.
     */
    private static ProcessDefinitionAuth auth(String activityId, String userId, String proxyUserId, boolean enabled) {
        ProcessDefinitionAuth auth = new ProcessDefinitionAuth();
        auth.setActivityId(activityId);
        auth.setUserId(userId);
        auth.setProxyUserId(proxyUserId);
        auth.setEnabled(enabled);
        return auth;
    }

    private OperationResult saveAuths(String key, ProcessDefinitionAuth... auths) {
        return rest.postForObject(API + "/process-definition-auth/save?processDefinitionId=" + definitionId(key), List.of(auths), OperationResult.class);
    }

    private List<ToDoEntity> todos(String userId, String startId) {
        // A null startId leaves that filter out of the query.
        return List.of(rest.getForObject(API + "/todo/todos?userId=" + userId + (startId == null ? "" : "&startId=" + startId), ToDoEntity[].class));
    }

    private void approve(String processInstanceId, boolean approved) {
        // Approves as user x, which is enough to complete the single open task; the other fields
        // stay null.
        rest.postForObject(API + "/todo/approve", new ApproveParameter(processInstanceId, "x", approved, null, null, null, null,
                List.of(task(processInstanceId).getId()), false), Boolean.class);
    }

    @Test
    void saveReplacesTheDefinitionsAuths() {
        String key = deployApproval("B1");
        saveAuths(key, auth("audit", "old", null, true), auth("rework", "old", null, true));
        // The second save holds one rule, so only that rule is left afterwards and the old audit
        // and rework rules are gone.
        assertThat(saveAuths(key, auth("audit", "new", "proxy", true)).isSuccess()).isTrue();

        List<ProcessDefinitionAuth> auths = List.of(rest.getForObject(API + "/process-definition-auth/getAuthsByDefId?processDefinitionId="
                + definitionId(key), ProcessDefinitionAuth[].class));
        assertThat(auths).singleElement().satisfies(a -> {
            assertThat(a.getUserId()).isEqualTo("new");
            assertThat(a.getProxyUserId()).isEqualTo("proxy");
            assertThat(a.getProcessDefinitionId()).isEqualTo(definitionId(key));
        });
    }

    @Test
    void taskEventsAssignByAuthAndKeepOneToDoPerOpenTask() {
        String key = deployApproval("B1");
        // Audit goes to te-u1, rework to its proxy te-p2 rather than te-u2, and the disabled rule
        // for approved assigns nobody.
        saveAuths(key, auth("audit", "te-u1", null, true), auth("rework", "te-u2", "te-p2", true), auth("approved", "te-u3", null, false));
        // A null auditor leaves the model's assignee empty, so the assignee seen below comes from
        // the audit rule.
        String rejected = start(key, "B1", "auditor", null, "StartId", "S1");
        String approved = start(key, "B1", "auditor", null, "needed", true);

        assertThat(task(rejected).getAssignee()).isEqualTo("te-u1");
        // Both instances' audit tasks go to te-u1, one to-do each.
        assertThat(todos("te-u1", null)).hasSize(2).allSatisfy(t -> {
            assertThat(t.getTaskDefKey()).isEqualTo("audit");
            assertThat(t.getProcessDefinitionKey()).isEqualTo(key);
            assertThat(t.getBranchId()).isEqualTo("B1");
        });

        approve(rejected, false);
        assertThat(task(rejected).getAssignee()).isEqualTo("te-p2");
        assertThat(todos("te-p2", null)).singleElement().satisfies(t -> {
            assertThat(t.getTaskId()).isEqualTo(task(rejected).getId());
            // StartId S1 passes from the instance to its to-do.
            assertThat(t.getStartId()).isEqualTo("S1");
        });
        // When a proxy is set, the proxy gets the to-do instead of the user.
        assertThat(todos("te-u2", null)).isEmpty();

        // needed is true, so the approval gets past the check task and stops at approved.
        approve(approved, true);
        assertThat(task(approved).getTaskDefinitionKey()).isEqualTo("approved");
        assertThat(task(approved).getAssignee()).isNull();
        // Completed audit tasks leave no to-do behind, and the disabled rule gives te-u3 none.
        assertThat(todos("te-u1", null)).isEmpty();
        assertThat(todos("te-u3", null)).isEmpty();

        // An assignee set directly on the engine also produces a to-do, and deleting the instances
        // removes every open one.
        engine.getTaskService().setAssignee(task(approved).getId(), "te-u4");
        assertThat(todos("te-u4", null)).hasSize(1);
        engine.getRuntimeService().deleteProcessInstance(approved, "gone");
        engine.getRuntimeService().deleteProcessInstance(rejected, "gone");
        assertThat(todos("te-u4", null)).isEmpty();
        assertThat(todos("te-p2", null)).isEmpty();
    }

    @Test
    void auditorQueriesListDefinitionsAndCountToDosPerTenant() {
        String keyB1 = deployApproval("B1");
        String keyB2 = deployApproval("B2");
        saveAuths(keyB1, auth("audit", "aq-u1", null, true));
        // In B2 aq-u1 appears only as proxy and still counts as an auditor; aq-off has only a
        // disabled rule.
        saveAuths(keyB2, auth("audit", "aq-other", "aq-u1", true), auth("rework", "aq-off", null, false));
        start(keyB1, "B1", "auditor", null);
        start(keyB1, "B1", "auditor", null);
        start(keyB2, "B2", "auditor", null);

        String base = API + "/process-definition-auth/";
        // Both definitions come back, one per tenant, so direct and proxy rules both count.
        assertThat(rest.getForObject(base + "getProcDefsByAuditorId?userId=aq-u1", ProcessDefinitionInfoOfAuditor[].class))
                .extracting(ProcessDefinitionInfoOfAuditor::getProcessDefinitionKey).containsExactlyInAnyOrder(keyB1, keyB2);
        assertThat(List.of(rest.getForObject(base + "getProcDefsByAuditorIdAndBranchId?userId=aq-u1&branchId=B2", ProcessDefinitionInfoOfAuditor[].class)))
                .singleElement().satisfies(d -> {
                    assertThat(d.getProcessDefinitionId()).isEqualTo(definitionId(keyB2));
                    assertThat(d.getBranchId()).isEqualTo("B2");
                    // Version 1, since each key is deployed once.
                    assertThat(d.getVersion()).isEqualTo(1);
                });
        assertThat(rest.getForObject(base + "getProcDefsByAuditorId?userId=aq-off", ProcessDefinitionInfoOfAuditor[].class)).isEmpty();

        // B1 has two open audit tasks and B2 one, giving counts 2 and 1.
        assertThat(rest.getForObject(base + "getTodosByAuditorId?userId=aq-u1", TodoInfoOfAuditor[].class))
                .extracting(TodoInfoOfAuditor::getProcessDefinitionId, TodoInfoOfAuditor::getTodoCount)
                .containsExactlyInAnyOrder(org.assertj.core.groups.Tuple.tuple(definitionId(keyB1), 2L),
                        org.assertj.core.groups.Tuple.tuple(definitionId(keyB2), 1L));
        assertThat(List.of(rest.getForObject(base + "getTodosByAuditorIdAndBranchId?userId=aq-u1&branchId=B1", TodoInfoOfAuditor[].class)))
                .singleElement().satisfies(t -> assertThat(t.getTodoCount()).isEqualTo(2L));
    }

    @Test
    void modifyAuthAndProxyMovesTheOpenTasksToTheNewAuditor() {
        String key = deployApproval("B1");
        // Both rules name mo-old, so both become mo-new, as the final lookup shows.
        saveAuths(key, auth("audit", "mo-old", null, true), auth("rework", "mo-old", null, true));
        String first = start(key, "B1", "auditor", null);
        String second = start(key, "B1", "auditor", null);
        ModifyAuthAndProxyDto dto = new ModifyAuthAndProxyDto();
        dto.setProcDefId(definitionId(key));
        dto.setOriginalUserId("mo-old");
        dto.setUserId("mo-new");

        OperationResult result = rest.postForObject(API + "/process-definition-auth/modifyAuthAndProxy", List.of(dto), OperationResult.class);
        // The two instances each leave one open audit task with mo-old, and the message fragments
        // carry the figures 2, 2 and 0.
        assertThat(result.getMessage()).contains("2条").contains("成功-2个").contains("失败-0个");
        assertThat(task(first).getAssignee()).isEqualTo("mo-new");
        assertThat(task(second).getAssignee()).isEqualTo("mo-new");
        assertThat(todos("mo-new", null)).hasSize(2);
        assertThat(todos("mo-old", null)).isEmpty();
        assertThat(rest.getForObject(API + "/process-definition-auth/getAuthsByDefId?processDefinitionId=" + definitionId(key),
                ProcessDefinitionAuth[].class)).extracting(ProcessDefinitionAuth::getUserId).containsOnly("mo-new");
    }

    @Test
    void toDoSummaryListsAndStatus() {
        String key = deployApproval("B1");
        saveAuths(key, auth("audit", "td-u1", null, true));
        // color is a plain variable for the custom field query below; S1 and S2 split the two
        // instances by starter id.
        String first = start(key, "B1", "auditor", null, "StartId", "S1", "color", "red");
        start(key, "B1", "auditor", null, "StartId", "S2", "color", "blue");

        assertThat(List.of(rest.getForObject(API + "/todo/summary?userId=td-u1", ToDoStatistic[].class))).singleElement().satisfies(s -> {
            assertThat(s.getProcessDefinitionKey()).isEqualTo(key);
            // Grouped by definition, so both instances fall under the one key.
            assertThat(s.getCount()).isEqualTo(2);
        });
        assertThat(todos("td-u1", null)).hasSize(2);
        assertThat(todos("td-u1", "S1")).extracting(ToDoEntity::getProcessInstanceId).containsExactly(first);

        CustomQueryField red = new CustomQueryField();
        red.setName("color");
        red.setValue("red");
        // Only the first instance has color red, so the total is 1; adding startId S2 narrows it
        // further and leaves none.
        ToDoBillList list = rest.postForObject(API + "/todo/list?userId=td-u1", List.of(red), ToDoBillList.class);
        assertThat(list.getTotal()).isEqualTo(1);
        assertThat(list.getItems()).extracting(ToDoEntity::getProcessInstanceId).containsExactly(first);
        assertThat(rest.postForObject(API + "/todo/list?userId=td-u1&startId=S2", List.of(red), ToDoBillList.class).getTotal()).isZero();

        approve(first, false);
        ProcessStatus status = rest.getForObject(API + "/todo/status?processInstanceId=" + first, ProcessStatus.class);
        // After rejection the instance is still running at rework, with its one audit history
        // entry marked 0 for rejection.
        assertThat(status.getState()).isEqualTo("ACTIVE");
        assertThat(status.isEnded()).isFalse();
        assertThat(status.getTaskNames()).containsExactly("Rework");
        assertThat(status.getAuditHistories()).singleElement().satisfies(h -> assertThat(h.getAuditAction()).isZero());
    }
}
