/*
 * Outcome of a service call, as a success flag plus a text message for the caller.
 */
package com.garneno.wotu.camunda.bpm.vo;

import java.io.Serializable;

/**
 * 操作结果
 */
public class OperationResult implements Serializable {

    private boolean success;

    private String message;

    public OperationResult() {}

    /**
     * The auth service passes true with either a fixed word or a row count such as "3条".
     */
    public OperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
}
