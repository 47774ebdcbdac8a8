/*
 * Row type filled by the auth mapper's getProcessDefinitonInfosOfAuditor query, one per process
 * definition found for the auditor, with no logic of its own.
 */
package com.garneno.wotu.camunda.bpm.vo;

import java.io.Serializable;

/**
 * A process definition in which the user is an enabled auditor or proxy.
 */
public class ProcessDefinitionInfoOfAuditor implements Serializable {

    /**
     * The engine's id of one deployed definition; processDefinitionKey is shared by all versions
     * of the same process.
     */
    private String processDefinitionId;

    private String processDefinitionKey;

    private String processDefinitionName;

    /**
     * Version number of the definition within its key; the engine numbers versions from 1 upward.
     */
    private int version;

    /**
     * Branch of the definition. The service hands the mapper a branchId to match, which is null
     * from the one-argument overload.
     */
    private String branchId;

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public int getVersion() {
        return version;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setProcessDefinitionId(final String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public void setProcessDefinitionKey(final String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public void setProcessDefinitionName(final String processDefinitionName) {
        this.processDefinitionName = processDefinitionName;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public void setBranchId(final String branchId) {
        this.branchId = branchId;
    }
}
