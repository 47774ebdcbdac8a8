package com.garneno.wotu.mq.kafka.core.entity;

/**
 * One record handed to a consumer: its value, and whether this is the compensation run after a
 * failed first run.
 */
public class KafkaConsumerReport {
    private Object message;
    private boolean compensation;

    public Object getMessage() {
        return message;
    }

    public boolean isCompensation() {
        return compensation;
    }

    public void setMessage(final Object message) {
        this.message = message;
    }

    public void setCompensation(final boolean compensation) {
        this.compensation = compensation;
    }
}
