/*
 * Declares how stored asynchronous approval records are handled, each addressed by its primary
 * key: replay the approval, delete the record, push it as rejected, or restart its task node. As a
 * ConsumerConvention<String, Long>, an implementation also consumes records whose Long value is
 * such a key.
 */
package com.garneno.wotu.camunda.bpm.service;

import com.garneno.wotu.camunda.bpm.entity.AsyncApproveEntity;
import com.garneno.wotu.mq.kafka.core.service.ConsumerConvention;

import java.util.List;

public interface ApproveService extends ConsumerConvention<String, Long> {

    List<AsyncApproveEntity> getErrorAsyncApproveEntities(String branchId);

    /**
     * 审核，自动补偿失败时通知流程发起人。
     *
     * @param asyncApproveEntityPk
     * @param isAutoCompensation
     */
    void approve(long asyncApproveEntityPk, boolean isAutoCompensation);

    /**
     * 忽略，delete数据。
     *
     * @param asyncApproveEntityPk
     */
    void ignore(long asyncApproveEntityPk);

    /**
     * 作废，以审核不通过推进流程。
     *
     * @param asyncApproveEntityPk
     */
    void reject(long asyncApproveEntityPk);

    /**
     * 打回，通过流程实例变更重新进入当前任务节点。
     *
     * @param asyncApproveEntityPk
     */
    void sendBack(long asyncApproveEntityPk);
}
