package com.garneno.wotu.camunda.bpm.vo;

import com.garneno.wotu.camunda.bpm.entity.ToDoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of to-dos with their total.
 */
public class ToDoBillList implements Serializable {

    /**
     * getToDoList sets this to items.size(), not to a count of rows outside items.
     */
    private long total;

    private List<ToDoEntity> items;

    public long getTotal() {
        return total;
    }

    public List<ToDoEntity> getItems() {
        return items;
    }

    public void setTotal(final long total) {
        this.total = total;
    }

    public void setItems(final List<ToDoEntity> items) {
        this.items = items;
    }
}
