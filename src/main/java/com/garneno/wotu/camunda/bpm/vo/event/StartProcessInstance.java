/*
 * Request to start a process instance, carrying the definition key, the identities of the starter
 * and the bill, and extra variables. It only holds values.
 */
package com.garneno.wotu.camunda.bpm.vo.event;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 流程启动参数: each field that is set is also stored as the process variable of its VariableKeys name.
 */
public class StartProcessInstance implements Serializable {

    /**
     * Key of the definition to start, rather than the id of one version.
     */
    private String processDefinitionKey;

    private String businessKey;

    private String authenticatedUserId;

    private String branchId;

    private String startId;

    private String billId;

    /**
     * A wrapper type, so an unset value stays null instead of reading as 0.
     */
    private Long billPk;

    private String billTypeCode;

    private String billEntityType;

    /**
     * Any object. If this request is serialized with Java serialization, a non-serializable domain
     * value makes it throw NotSerializableException, and the same holds for values in variables.
     */
    private Object domain;

    /**
     * Starts as an empty map, so getVariables does not return null unless setVariables(null) was
     * called. Callers may add entries straight into the returned map.
     */
    private Map<String, Object> variables = new HashMap<>();

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getAuthenticatedUserId() {
        return authenticatedUserId;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getStartId() {
        return startId;
    }

    public String getBillId() {
        return billId;
    }

    public Long getBillPk() {
        return billPk;
    }

    public String getBillTypeCode() {
        return billTypeCode;
    }

    public String getBillEntityType() {
        return billEntityType;
    }

    public Object getDomain() {
        return domain;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public void setProcessDefinitionKey(final String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public void setBusinessKey(final String businessKey) {
        this.businessKey = businessKey;
    }

    public void setAuthenticatedUserId(final String authenticatedUserId) {
        this.authenticatedUserId = authenticatedUserId;
    }

    public void setBranchId(final String branchId) {
        this.branchId = branchId;
    }

    public void setStartId(final String startId) {
        this.startId = startId;
    }

    public void setBillId(final String billId) {
        this.billId = billId;
    }

    public void setBillPk(final Long billPk) {
        this.billPk = billPk;
    }

    public void setBillTypeCode(final String billTypeCode) {
        this.billTypeCode = billTypeCode;
    }

    public void setBillEntityType(final String billEntityType) {
        this.billEntityType = billEntityType;
    }

    public void setDomain(final Object domain) {
        this.domain = domain;
    }

    /**
     * Replaces the map itself, so later changes to the given map show through this object.
     */
    public void setVariables(final Map<String, Object> variables) {
        this.variables = variables;
    }
}
