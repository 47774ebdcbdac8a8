/*
 * Extends the Camunda Jersey resource configuration so five more resource classes are registered
 * in the same Jersey application as the engine's standard resources.
 */
package com.garneno.wotu.camunda.bpm.config;

import org.camunda.bpm.engine.rest.AsyncApproveRestService;
import org.camunda.bpm.engine.rest.ProcessDefinitionAuthRestService;
import org.camunda.bpm.engine.rest.ProcessStateChangeRestService;
import org.camunda.bpm.engine.rest.ToDoRestService;
import org.camunda.bpm.engine.rest.WotuJobRestService;
import org.camunda.bpm.spring.boot.starter.rest.CamundaJerseyResourceConfig;
import org.springframework.stereotype.Component;

/**
 * The engine's REST resources under /engine-rest, with the project's own beside them.
 */
@Component
public class WotuJerseyConfig extends CamundaJerseyResourceConfig {

    /**
     * Hook the parent configuration calls for extra resources; each register call adds one
     * resource class to the application.
     */
    @Override
    protected void registerAdditionalResources() {
        register(AsyncApproveRestService.class);
        register(ProcessDefinitionAuthRestService.class);
        register(ProcessStateChangeRestService.class);
        register(ToDoRestService.class);
        register(WotuJobRestService.class);
    }
}
