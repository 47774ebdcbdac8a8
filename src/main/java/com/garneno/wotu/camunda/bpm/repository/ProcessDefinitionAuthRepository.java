/*
 * Spring Data repository for auditor settings, queried by definition id alone, by definition id
 * with a user id, or by definition id with an activity id and enabled flag.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.ProcessDefinitionAuth;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface ProcessDefinitionAuthRepository extends DataBaseRepository<ProcessDefinitionAuth, Long> {

    /**
     * Returns null when none match; when several match, no order decides which one is returned.
     */
    ProcessDefinitionAuth findFirstByProcessDefinitionIdAndActivityIdAndEnabled(String processDefinitionId, String activityId, boolean enabled);

    List<ProcessDefinitionAuth> findByProcessDefinitionId(String processDefinitionId);

    List<ProcessDefinitionAuth> findByProcessDefinitionIdAndUserId(String processDefinitionId, String userId);
}
