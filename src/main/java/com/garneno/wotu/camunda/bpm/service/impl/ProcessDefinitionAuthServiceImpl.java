/*
 * Stores auth rows for each process definition, tied to activities and users, and answers auditor
 * queries about them. Lookups and the whole-set replacement in save go through the JPA repository.
 * The auditor queries go through the mapper with a parameter map built by params, and the
 * one-argument overloads pass a null branchId. Both writing methods run in a transaction that
 * rolls back on any exception, so a failure leaves the old rows in place.
 */
package com.garneno.wotu.camunda.bpm.service.impl;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.camunda.bpm.mapper.ProcessDefinitionAuthMapper;
import com.garneno.wotu.camunda.bpm.repository.ProcessDefinitionAuthRepository;
import com.garneno.wotu.camunda.bpm.service.ProcessDefinitionAuthService;
import com.garneno.wotu.camunda.bpm.vo.ModifyAuthAndProxyDto;
import com.garneno.wotu.camunda.bpm.vo.OperationResult;
import com.garneno.wotu.camunda.bpm.vo.ProcessDefinitionInfoOfAuditor;
import com.garneno.wotu.camunda.bpm.vo.TodoInfoOfAuditor;
import com.garneno.wotu.util.extension.Strings;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProcessDefinitionAuthServiceImpl implements ProcessDefinitionAuthService {
    @Autowired
    private ProcessDefinitionAuthRepository processDefinitionAuthRepository;
    @Autowired
    private ProcessDefinitionAuthMapper processDefinitionAuthMapper;

    @Override
    public ProcessDefinitionAuth findByProcessDefinitionIdAndActivityIdAndEnabled(String processDefinitionId, String activityId, boolean enabled) {
        return processDefinitionAuthRepository.findFirstByProcessDefinitionIdAndActivityIdAndEnabled(processDefinitionId, activityId, enabled);
    }

    @Override
    public List<ProcessDefinitionAuth> findProcessDefinitionAuthsByProcessDefinitionId(String processDefinitionId) {
        return processDefinitionAuthRepository.findByProcessDefinitionId(processDefinitionId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public OperationResult save(List<ProcessDefinitionAuth> definitionAuths, String processDefinitionId) {
        // Removes every existing row of the definition first, so the given list fully replaces the
        // set instead of adding to it. An empty list leaves the definition with no rows.
        processDefinitionAuthRepository.deleteAll(processDefinitionAuthRepository.findByProcessDefinitionId(processDefinitionId));
        // Hibernate's flush order runs inserts before deletes, so this flush forces the deletes to
        // the database before the new rows are written.
        processDefinitionAuthRepository.flush();
        for (ProcessDefinitionAuth auth : definitionAuths) {
            // Drops any key the caller sent and binds each row to the target definition, so rows
            // copied from another definition are stored under this one.
            auth.setPk(0);
            auth.setProcessDefinitionId(processDefinitionId);
        }
        processDefinitionAuthRepository.saveAll(definitionAuths);
        return new OperationResult(true, "成功");
    }

    @Override
    public List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(String auditorId) {
        return getProcessDefinitonInfosOfAuditor(auditorId, null);
    }

    @Override
    public List<ProcessDefinitionInfoOfAuditor> getProcessDefinitonInfosOfAuditor(String auditorId, String branchId) {
        return processDefinitionAuthMapper.getProcessDefinitonInfosOfAuditor(params(auditorId, branchId));
    }

    @Override
    public List<TodoInfoOfAuditor> getTodoInfosOfAuditor(String auditorId) {
        return getTodoInfosOfAuditor(auditorId, null);
    }

    @Override
    public List<TodoInfoOfAuditor> getTodoInfosOfAuditor(String auditorId, String branchId) {
        return processDefinitionAuthMapper.getTodoInfosOfAuditor(params(auditorId, branchId));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public OperationResult modifyAuthAndProxy(ModifyAuthAndProxyDto modifyAuthAndProxyDto) {
        List<ProcessDefinitionAuth> auths = processDefinitionAuthRepository.findByProcessDefinitionIdAndUserId(
                modifyAuthAndProxyDto.getProcDefId(), modifyAuthAndProxyDto.getOriginalUserId());
        for (ProcessDefinitionAuth auth : auths) {
            // An empty or null userId keeps the current user, but proxyUserId is always
            // overwritten, so passing null clears an existing proxy.
            if (!Strings.isNullOrEmpty(modifyAuthAndProxyDto.getUserId())) {
                auth.setUserId(modifyAuthAndProxyDto.getUserId());
            }
            auth.setProxyUserId(modifyAuthAndProxyDto.getProxyUserId());
        }
        processDefinitionAuthRepository.saveAll(auths);
        // The message is the number of changed rows, formatted with grouping by MessageFormat: 3
        // rows give "3条" and 1234 rows give "1,234条". Zero matches still report success.
        return new OperationResult(true, MessageFormat.format("{0}条", auths.size()));
    }

    private static Map<String, Object> params(String auditorId, String branchId) {
        Map<String, Object> params = new HashMap<>();
        params.put("auditorId", auditorId);
        params.put("branchId", branchId);
        return params;
    }
}
