package com.garneno.wotu.camunda.bpm.vo;

import java.io.Serializable;

/**
 * A process variable that the to-do's instance must hold with this value.
 */
public class CustomQueryField implements Serializable {

    private String name;

    private Object value;

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setValue(final Object value) {
        this.value = value;
    }
}
