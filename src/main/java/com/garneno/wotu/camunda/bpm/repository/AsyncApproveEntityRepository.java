/*
 * Spring Data repository for stored approvals; findAllByBranchId returns every record whose branch
 * id equals the argument.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface AsyncApproveEntityRepository extends DataBaseRepository<AsyncApproveEntity, Long> {

    List<AsyncApproveEntity> findAllByBranchId(String branchId);
}
