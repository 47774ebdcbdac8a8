/*
 * Process engine plugin that adds the engine's DateFunctionMapper to the expression manager, so
 * expressions can use its date functions.
 */
package com.garneno.wotu.camunda.bpm.config;

import org.camunda.bpm.engine.impl.cfg.AbstractProcessEnginePlugin;
import org.camunda.bpm.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.camunda.bpm.engine.impl.el.DateFunctionMapper;
import org.springframework.stereotype.Component;

/**
 * Lets BPMN expressions call getYear(x), getMonth(x), getDayOfWeek(x), getDayOfMonth(x) and
 * getDayOfYear(x).
 */
@Component
public class DateFunctionPlugin extends AbstractProcessEnginePlugin {

    /**
     * postInit runs after the configuration is initialised, when its expression manager exists to
     * take the mapper.
     */
    @Override
    public void postInit(ProcessEngineConfigurationImpl processEngineConfiguration) {
        processEngineConfiguration.getExpressionManager().addFunctionMapper(new DateFunctionMapper());
    }
}
