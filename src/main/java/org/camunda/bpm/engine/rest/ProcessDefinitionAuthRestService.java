/*
 * Manages auditor authorization for process definitions: it reads and saves a definition's auth
 * list and lists the definitions and to-dos an auditor can act on, either overall or per branch.
 * modifyAuthAndProxy first reduces the requests to one per process definition id. For each one it
 * asks ProcessDefinitionAuthService to apply the change, then finds the original user's to-dos for
 * that definition. It restarts each to-do's task activity through Camunda's process instance
 * modification, so a new task is created there. The outcome for each definition is concatenated
 * into one message.
 */
package org.camunda.bpm.engine.rest;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.camunda.bpm.service.ProcessDefinitionAuthService;
import com.garneno.wotu.camunda.bpm.service.ToDoService;
import com.garneno.wotu.camunda.bpm.vo.ModifyAuthAndProxyDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.camunda.bpm.engine.ProcessEngine;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Produces(MediaType.APPLICATION_JSON)
@Path(ProcessDefinitionAuthRestService.PATH)
public class ProcessDefinitionAuthRestService {

    public static final String PATH = "/process-definition-auth";

    @Autowired
    private ProcessEngine processEngine;

    @Autowired
    private ProcessDefinitionAuthService processDefinitionAuthService;
    @Autowired
    private ToDoService toDoService;

    @GET
    @Path("/getAuthsByDefId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ProcessDefinitionAuth> getByProcessDefinitionId(@QueryParam("processDefinitionId") String processDefinitionId) {
        return processDefinitionAuthService.findProcessDefinitionAuthsByProcessDefinitionId(processDefinitionId);
    }

    @POST
    @Path("/save")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(value = MediaType.APPLICATION_JSON)
    public OperationResult save(List<ProcessDefinitionAuth> processDefinitionAuthList,
                                @QueryParam("processDefinitionId") String processDefinitionId) {
        // Any exception from save is reduced to its message text in a failed OperationResult.
        try {
            return processDefinitionAuthService.save(processDefinitionAuthList, processDefinitionId);
        } catch (Exception e) {
            return new OperationResult(false, e.getMessage());
        }
    }


    @GET
    @Path("/getProcDefsByAuditorId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(@QueryParam("userId") String userId) {
        return processDefinitionAuthService.getProcessDefinitonInfosOfAuditor(userId);
    }

    @GET
    @Path("/getTodosByAuditorId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<TodoInfoOfAuditor> getTodoInfosOfAuditor(@QueryParam("userId") String userId) {
        return processDefinitionAuthService.getTodoInfosOfAuditor(userId);
    }

    @GET
    @Path("/getProcDefsByAuditorIdAndBranchId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ProcessDefinitionInfoOfAuditor> getProcDefsByAuditorIdAndBranchId(@QueryParam("userId") String userId, @QueryParam("branchId") String branchId) {
        return processDefinitionAuthService.getProcessDefinitonInfosOfAuditor(userId, branchId);
    }

    @GET
    @Path("/getTodosByAuditorIdAndBranchId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<TodoInfoOfAuditor> getTodosByAuditorIdAndBranchId(@QueryParam("userId") String userId, @QueryParam("branchId") String branchId) {
        return processDefinitionAuthService.getTodoInfosOfAuditor(userId, branchId);
    }

    /**
     * The TreeSet is ordered by procDefId, so it keeps the first DTO seen for each id and drops
     * later ones, and the list comes out sorted by id. For example, [A(user1), B, A(user2)]
     * becomes [A(user1), B].
     */
    @POST
    @Path("/modifyAuthAndProxy")
    @Produces(MediaType.APPLICATION_JSON)
    public OperationResult modifyAuthAndProxy(List<ModifyAuthAndProxyDto> data) {
        // one entry per process definition id
        ArrayList<ModifyAuthAndProxyDto> datas = data.stream().collect(
                Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(
                                ModifyAuthAndProxyDto::getProcDefId))), ArrayList::new));
        OperationResult result = new OperationResult();
        StringBuilder sb = new StringBuilder();
        for (ModifyAuthAndProxyDto d : datas) {
            try {
                // Only op's message is read; its success flag is not checked when the summary line
                // is built.
                OperationResult op = processDefinitionAuthService.modifyAuthAndProxy(d);

                // To-dos are looked up for the original user after the auth change has been
                // applied.
                List<ToDoEntity> todos = toDoService.getTodosByProcDefIdAndUserId(d.getProcDefId(), d.getOriginalUserId());
                int successCount = 0;
                int failureCount = 0;
                for (ToDoEntity todo : todos) {
                    try {
                        // Cancelling every instance of the task's activity and then starting
                        // before it re-enters the activity in that process instance, which creates
                        // a fresh task.
                        processEngine.getRuntimeService()
                                .createProcessInstanceModification(todo.getProcessInstanceId())
                                .cancelAllForActivity(todo.getTaskDefKey())
                                .startBeforeActivity(todo.getTaskDefKey())
                                .execute();
                        successCount++;
                    } catch (Exception e) {
                        // The exception is dropped here; a failure only raises the count.
                        failureCount++;
                    }
                }
                // With three to-dos where one restart fails, this reports 成功-2个 and 失败-1个.
                sb.append(MessageFormat.format("流程定义[{0}]变更审核人成功:[{1}];重算节点:[成功-{2}个,失败-{3}个].", d.getProcDefId(), op.getMessage(), successCount, failureCount));
            } catch (Exception ex) {
                // Failures from modifyAuthAndProxy or from the to-do lookup land here, and no
                // restart counts are reported for that definition.
                sb.append(MessageFormat.format("流程定义[{0}]变更审核人失败:[{1}].", d.getProcDefId(), ex.getMessage()));
            }
        }
        // Overall success is set to true even when every definition failed, so callers must read
        // the message.
        result.setSuccess(true);
        result.setMessage(sb.toString());
        return result;
    }
}
