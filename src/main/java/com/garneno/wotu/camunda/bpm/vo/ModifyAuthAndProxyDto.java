/*
 * Request for modifyAuthAndProxy, which selects the rows to change by procDefId and
 * originalUserId.
 */
package com.garneno.wotu.camunda.bpm.vo;

import java.io.Serializable;

/**
 * Moves the auths of a process definition from originalUserId to userId (when given) and proxyUserId.
 */
public class ModifyAuthAndProxyDto implements Serializable {

    /**
     * Together with originalUserId, this picks the rows to change; if no row matches, nothing
     * changes.
     */
    private String procDefId;

    private String originalUserId;

    /**
     * A null or empty value leaves the user of each matched row as it is.
     */
    private String userId;

    /**
     * Always written to the matched rows, so null removes an existing proxy.
     */
    private String proxyUserId;

    public String getProcDefId() {
        return procDefId;
    }

    public String getOriginalUserId() {
        return originalUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getProxyUserId() {
        return proxyUserId;
    }

    public void setProcDefId(final String procDefId) {
        this.procDefId = procDefId;
    }

    public void setOriginalUserId(final String originalUserId) {
        this.originalUserId = originalUserId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setProxyUserId(final String proxyUserId) {
        this.proxyUserId = proxyUserId;
    }
}
