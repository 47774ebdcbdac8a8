package com.garneno.wotu.camunda.bpm.vo;

import java.io.Serializable;

/**
 * The number of a user's to-dos of one process definition key.
 */
public class ToDoStatistic implements Serializable {

    private String processDefinitionKey;

    /**
     * Taken from the first to-do met for the key; later to-dos of that key with another name do
     * not change it.
     */
    private String processDefinitionName;

    /**
     * Starts at 0 and is raised by one for each to-do.
     */
    private long count;

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public long getCount() {
        return count;
    }

    public void setProcessDefinitionKey(final String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public void setProcessDefinitionName(final String processDefinitionName) {
        this.processDefinitionName = processDefinitionName;
    }

    public void setCount(final long count) {
        this.count = count;
    }
}
