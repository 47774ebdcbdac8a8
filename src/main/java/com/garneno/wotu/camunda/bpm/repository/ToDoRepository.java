/*
 * Spring Data repository for to-do entries keyed by Long. It offers derived finders by instance
 * and task, by definition and user, by user, and by user and start id, plus a JPQL bulk delete by
 * task id.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ToDoRepository extends DataBaseRepository<ToDoEntity, Long> {

    /**
     * 通过流程实例id和任务id查询todo
     */
    ToDoEntity findFirstByProcessInstanceIdAndTaskId(String processInstanceId, String taskId);

    List<ToDoEntity> findByProcessDefinitionIdAndUserId(String processDefinitionId, String userId);

    List<ToDoEntity> findByUserId(String userId);

    List<ToDoEntity> findByUserIdAndStartId(String userId, String startId);

    @Modifying
    @Query(value = "delete from ToDoEntity t where t.taskId = :taskId")
    int deleteByTaskId(@Param("taskId") String taskId);

}
