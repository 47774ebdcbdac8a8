/*
 * Lets callers inspect and re-run failed Camunda jobs. getErrorJobs asks the ManagementService for
 * jobs that have no retries left and carry an exception, and copies each Job into a JobDto so the
 * response holds plain fields. executeJobs runs the given job ids one by one through
 * ManagementService.executeJob. It collects a message for each failure and reports success false
 * if any job failed.
 */
package org.camunda.bpm.engine.rest;

import com.garneno.wotu.camunda.bpm.vo.JobDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.runtime.Job;
import org.camunda.bpm.engine.runtime.JobQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Produces(MediaType.APPLICATION_JSON)
@Path(WotuJobRestService.PATH)
public class WotuJobRestService {
    public static final String PATH = "/job";
    @Autowired
    private ProcessEngine engine;

    @GET
    @Path("/getErrorJobs")
    @Produces(MediaType.APPLICATION_JSON)
    public List<JobDto> getErrorJobs() {
        // Both filters apply together, so only jobs with zero retries and a recorded exception are
        // returned.
        JobQuery query=engine.getManagementService().createJobQuery().noRetriesLeft().withException();
        List<Job> jobs=query.list();
        // Each Job is copied field by field into a new JobDto, so the response does not expose the
        // engine's Job objects.
        return jobs.stream().map(j->{
            JobDto dto=new JobDto();
            dto.setId(j.getId());
            dto.setJobDefinitionId(j.getJobDefinitionId());
            dto.setProcessInstanceId(j.getProcessInstanceId());
            dto.setProcessDefinitionId(j.getProcessDefinitionId());
            dto.setProcessDefinitionKey(j.getProcessDefinitionKey());
            dto.setExecutionId(j.getExecutionId());
            dto.setExceptionMessage(j.getExceptionMessage());
            dto.setFailedActivityId(j.getFailedActivityId());
            dto.setRetries(j.getRetries());
            dto.setDueDate(j.getDuedate());
            dto.setSuspended(j.isSuspended());
            dto.setPriority(j.getPriority());
            dto.setCreateTime(j.getCreateTime());
            return dto;
        }).collect(Collectors.toList());
    }

    @POST
    @Path("/executeJobs")
    @Consumes(value = MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public OperationResult executeJobs(List<String> jobIds) {
        OperationResult result=new OperationResult();
        result.setSuccess(true);
        StringBuilder msg=new StringBuilder();
        for (String jobId:jobIds) {
            try {
                // Each job runs synchronously in the request thread.
                engine.getManagementService().executeJob(jobId);
            }catch (Exception ex) {
                // A failure is recorded and the loop continues with the next id.
                msg.append(MessageFormat.format("Job[{0}]执行失败：{1}",jobId,ex.getMessage()));
            }
        }
        if(msg.length()==0){
            result.setMessage("执行成功");
        }else {
            result.setSuccess(false);
            // The prefix is added only when failures exist. For ids [j1, j2] where j2 fails, the
            // message becomes 执行结果： followed by the entry for j2.
            msg.insert(0,"执行结果：");
            result.setMessage(msg.toString());
        }
        return result;
    }
}
