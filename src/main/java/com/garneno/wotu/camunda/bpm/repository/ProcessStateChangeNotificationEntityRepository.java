/*
 * Spring Data repository for process state change notifications keyed by Long. The derived finder
 * matches error, deleteFlag and wotu by equality, so each call selects one exact flag combination.
 */
package com.garneno.wotu.camunda.bpm.repository;

import com.garneno.wotu.camunda.bpm.entity.ProcessStateChangeNotificationEntity;
import com.garneno.wotu.data.jpa.DataBaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface ProcessStateChangeNotificationEntityRepository extends DataBaseRepository<ProcessStateChangeNotificationEntity, Long> {

    List<ProcessStateChangeNotificationEntity> findByErrorAndDeleteFlagAndWotu(int error, int deleteFlag, int wotu);
}
