/*
 * Holds an approval opinion as text, a second text field named rtOpinion and the address of an
 * attached file, with no checks on any of them.
 */
package com.garneno.wotu.camunda.bpm.vo.approve;

import java.io.Serializable;

/**
 * 审批意见
 */
public class ApproveOpinionInfo implements Serializable {

    private String approveOpinion;

    private String rtOpinion;

    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String fileUrl;

    public String getApproveOpinion() {
        return approveOpinion;
    }

    public String getRtOpinion() {
        return rtOpinion;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setApproveOpinion(final String approveOpinion) {
        this.approveOpinion = approveOpinion;
    }

    public void setRtOpinion(final String rtOpinion) {
        this.rtOpinion = rtOpinion;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
