/*
 * Checks that the engine and the REST resources answer, that failed asynchronous jobs are listed
 * and can be run again through the job endpoint, and that expressions can call the date functions
 * on both Date and string values. Jobs are run by hand, since the base class turns the job
 * executor off.
 */
package com.garneno.wotu;

import static org.assertj.core.api.Assertions.assertThat;

import com.garneno.wotu.camunda.bpm.vo.JobDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.camunda.bpm.engine.ManagementService;
import org.camunda.bpm.engine.runtime.Job;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

class StartJobsAndDateFunctionsTest extends ApplicationTestBase {

    @Test
    void engineAndTheFiveResourcesAnswer() {
        // The engine listing is expected to include the default engine.
        assertThat(rest.getForObject(API + "/engine", String.class)).contains("default");
        for (String path : List.of("/job/getErrorJobs", "/todo/todos?userId=nobody", "/async/getErrorAsyncApproveEntities?branchId=none",
                "/process-definition-auth/getProcDefsByAuditorId?userId=nobody")) {
            assertThat(rest.getForEntity(API + path, String.class).getStatusCode()).as(path).isEqualTo(HttpStatus.OK);
        }
        assertThat(rest.postForObject(API + "/process-state-change/sendNotification", Map.of("eventName", "task-create"), Integer.class)).isZero();
        assertThat(rest.getForObject(API + "/process-state-change/complete?taskId=t1", Integer.class)).isZero();
    }

    @Test
    void failedJobsAreListedAndExecutedAgain() {
        String key = deploy(null, "jobs", Bpmn.createExecutableProcess("jobs").startEvent()
                .serviceTask("work").camundaAsyncBefore().camundaExpression("${needed}").userTask("after").endEvent().done());
        String processInstanceId = start(key, null);
        ManagementService managementService = engine.getManagementService();
        Job job = managementService.createJobQuery().processInstanceId(processInstanceId).singleResult();
        // One retry, so a single failing run leaves zero retries, as the listing below expects.
        managementService.setJobRetries(job.getId(), 1);

        OperationResult failed = rest.postForObject(API + "/job/executeJobs", List.of(job.getId()), OperationResult.class);
        assertThat(failed.isSuccess()).isFalse();
        // The failure message names the job and the missing variable and differs from the text
        // returned on success below.
        assertThat(failed.getMessage()).contains(job.getId()).contains("needed").isNotEqualTo("执行成功");

        JobDto[] errorJobs = rest.getForObject(API + "/job/getErrorJobs", JobDto[].class);
        assertThat(errorJobs).anySatisfy(dto -> {
            assertThat(dto.getId()).isEqualTo(job.getId());
            assertThat(dto.getProcessInstanceId()).isEqualTo(processInstanceId);
            assertThat(dto.getProcessDefinitionKey()).isEqualTo("jobs");
            assertThat(dto.getFailedActivityId()).isEqualTo("work");
            assertThat(dto.getExceptionMessage()).contains("needed");
            assertThat(dto.getRetries()).isZero();
        });

        engine.getRuntimeService().setVariable(processInstanceId, "needed", true);
        // Retries go back to one, restoring the state of the first run before the job is executed
        // again.
        managementService.setJobRetries(job.getId(), 1);
        OperationResult done = rest.postForObject(API + "/job/executeJobs", List.of(job.getId()), OperationResult.class);
        assertThat(done.isSuccess()).isTrue();
        assertThat(done.getMessage()).isEqualTo("执行成功");
        assertThat(task(processInstanceId).getTaskDefinitionKey()).isEqualTo("after");
    }

    @Test
    void expressionsCallTheDateFunctions() {
        String key = deploy(null, "dates", Bpmn.createExecutableProcess("dates").startEvent()
                .serviceTask().camundaExpression("${true}")
                .camundaOutputParameter("year", "${getYear(d)}")
                .camundaOutputParameter("month", "${getMonth(d)}")
                .camundaOutputParameter("dayOfWeek", "${getDayOfWeek(d)}")
                .camundaOutputParameter("dayOfMonth", "${getDayOfMonth(d)}")
                .camundaOutputParameter("dayOfYear", "${getDayOfYear(d)}")
                .camundaOutputParameter("isoDayOfYear", "${getDayOfYear(s)}")
                .camundaOutputParameter("isoMonth", "${getMonth(s)}")
                .userTask("wait").endEvent().done());
        // Worked numbers for the asserted values: a Friday in a leap year gives dayOfWeek 5 with
        // Monday counted as 1, and dayOfYear 31 + 29 + 15 = 75; month 3 shows months counted from
        // 1.
        Date friday = java.sql.Timestamp.valueOf("2024-03-15 10:30:00");
        // s is an ISO text on the last day of a leap year, so its day of year is 366 and its month
        // 12.
        String processInstanceId = start(key, null, "d", friday, "s", "2024-12-31T08:00:00");

        Map<String, Object> variables = engine.getRuntimeService().getVariables(processInstanceId);
        assertThat(variables).containsEntry("year", 2024).containsEntry("month", 3).containsEntry("dayOfWeek", 5)
                .containsEntry("dayOfMonth", 15).containsEntry("dayOfYear", 75)
                .containsEntry("isoDayOfYear", 366).containsEntry("isoMonth", 12);
    }
}
