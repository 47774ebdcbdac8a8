/*
 * Spring Data repository for the audit history rows of a workflow guid: all of them in ascending
 * pk order, or the single row with the highest pk.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.AuditHistoryEntity;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface AuditHistoryEntityRepository extends DataBaseRepository<AuditHistoryEntity, Long> {

    List<AuditHistoryEntity> findByWorkFlowGuidOrderByPkAsc(String workFlowGuid);

    AuditHistoryEntity findFirstByWorkFlowGuidOrderByPkDesc(String workFlowGuid);
}
