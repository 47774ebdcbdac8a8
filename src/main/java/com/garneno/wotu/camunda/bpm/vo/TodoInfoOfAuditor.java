/*
 * Row type filled by the auth mapper's getTodoInfosOfAuditor query, with no logic of its own.
 */
package com.garneno.wotu.camunda.bpm.vo;

import java.io.Serializable;

/**
 * The number of an auditor's to-dos of one process definition.
 */
public class TodoInfoOfAuditor implements Serializable {

    private String processDefinitionId;

    private String processDefinitionName;

    private long todoCount;

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public long getTodoCount() {
        return todoCount;
    }

    public void setProcessDefinitionId(final String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public void setProcessDefinitionName(final String processDefinitionName) {
        this.processDefinitionName = processDefinitionName;
    }

    public void setTodoCount(final long todoCount) {
        this.todoCount = todoCount;
    }
}
