/*
 * Spring application event that carries a domain object for a user-task approval, plus optional
 * before and after values and an action string that publishers set after construction.
 */
package com.garneno.wotu.camunda.bpm.event;

import org.springframework.context.ApplicationEvent;

public class UserTaskApproveEvent<TDomain> extends ApplicationEvent {

    private TDomain beforeValue;
    private TDomain afterValue;
    private String action;
    private TDomain domain;

    /**
     * The source goes to ApplicationEvent, which rejects null, and is also kept as domain;
     * setDomain later replaces only domain, not getSource().
     */
    public UserTaskApproveEvent(final TDomain source) {
        super(source);
        this.domain = source;
    }

    public TDomain getBeforeValue() {
        return beforeValue;
    }

    public TDomain getAfterValue() {
        return afterValue;
    }

    public String getAction() {
        return action;
    }

    public TDomain getDomain() {
        return domain;
    }

    public void setBeforeValue(final TDomain beforeValue) {
        this.beforeValue = beforeValue;
    }

    public void setAfterValue(final TDomain afterValue) {
        this.afterValue = afterValue;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    public void setDomain(final TDomain domain) {
        this.domain = domain;
    }
}
