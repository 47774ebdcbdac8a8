package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.vo.ModifyAuthAndProxyDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;

import java.util.List;

public interface ProcessDefinitionAuthService {

    /**
     * Looks up the authorization configured for one activity of a process definition, filtered by
     * the enabled flag.
     */
    ProcessDefinitionAuth findByProcessDefinitionIdAndActivityIdAndEnabled(String processDefinitionId, String activityId, boolean enabled);

    List<ProcessDefinitionAuth> findProcessDefinitionAuthsByProcessDefinitionId(String processDefinitionId);

    /**
     * Saves the authorizations as one batch in place of the process definition's current ones; the
     * outcome is reported in OperationResult rather than thrown.
     */
    OperationResult save(List<ProcessDefinitionAuth> definitionAuths, String processDefinitionId);

    List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(String auditorId);

    /**
     * Overload that narrows the auditor's process definitions to one tenant (branchId).
     */
    List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(String auditorId, String branchId);

    List<TodoInfoOfAuditor> getTodoInfosOfAuditor(String auditorId);

    List<TodoInfoOfAuditor> getTodoInfosOfAuditor(String auditorId, String branchId);

    OperationResult modifyAuthAndProxy(ModifyAuthAndProxyDto modifyAuthAndProxyDto);
}
