/*
 * Gives the integration tests helpers that deploy a BPMN model under a unique key, start instances
 * from name-value pairs, look up the single definition or open task, and poll a condition. The
 * helpers call the Camunda engine beans of the shared application directly. Subclasses also drive
 * its REST API through the template and verify notifications through the spy.
 */
package com.garneno.wotu;

import com.garneno.wotu.camunda.bpm.service.AsyncApproveNotificationProvider;
import com.garneno.wotu.camunda.bpm.vo.kafka.Topics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.kafka.test.context.EmbeddedKafka;

/**
 * One running application for all tests: random port, a Kafka broker in the test JVM, and the
 * job executor off so that tests run jobs themselves.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}",
        "camunda.bpm.job-execution.enabled=false",
        "logging.level.kafka=WARN", "logging.level.org.apache.kafka=WARN", "logging.level.org.apache.zookeeper=WARN"})
@EmbeddedKafka(partitions = 1, topics = Topics.BPM_TASK_ASYNC_APPROVE)
public abstract class ApplicationTestBase {
    // Static, so every deployApproval call in the JVM gets a fresh key; each key then has a single
    // definition version, which the singleResult lookups below need.
    private static final AtomicInteger KEYS = new AtomicInteger();
    protected static final String API = "/engine-rest";
    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected ProcessEngine engine;
    // The real provider wrapped by Mockito, so tests can verify calls to it while its own code
    // still runs.
    @SpyBean
    protected AsyncApproveNotificationProvider notificationProvider;

    /**
     * audit (assignee ${auditor}) → ${IsApproved}: service ${needed} → approved; else rework.
     */
    protected String deployApproval(String tenant) {
        String key = "approval" + KEYS.incrementAndGet();
        // moveToLastGateway goes back to gw, so the no branch gets its own flow to rework; the
        // check task's expression fails whenever the instance lacks needed.
        BpmnModelInstance model = Bpmn.createExecutableProcess(key).name("Approval " + key)
                .startEvent("start")
                .userTask("audit").name("Audit").camundaAssignee("${auditor}")
                .exclusiveGateway("gw")
                .condition("yes", "${IsApproved}").serviceTask("check").camundaExpression("${needed}")
                .userTask("approved").name("Approved").endEvent()
                .moveToLastGateway().condition("no", "${!IsApproved}").userTask("rework").name("Rework").endEvent()
                .done();
        return deploy(tenant, key, model);
    }

    protected String deploy(String tenant, String key, BpmnModelInstance model) {
        engine.getRepositoryService().createDeployment().tenantId(tenant).addModelInstance(key + ".bpmn", model).deploy();
        return key;
    }

    protected String start(String key, String tenant, Object... nameValues) {
        Map<String, Object> variables = new HashMap<>();
        // Arguments alternate name and value; an odd count throws on the missing value, and a
        // repeated name keeps its last value.
        for (int i = 0; i < nameValues.length; i += 2) {
            variables.put((String) nameValues[i], nameValues[i + 1]);
        }
        return engine.getRuntimeService().createProcessInstanceByKey(key).processDefinitionTenantId(tenant)
                .setVariables(variables).execute().getId();
    }

    protected String definitionId(String key) {
        // Camunda's singleResult throws when more than one definition matches, so this only works
        // for keys deployed once.
        return engine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(key).singleResult().getId();
    }

    protected Task task(String processInstanceId) {
        // Returns null once the instance has no open task and throws if it has several; the test
        // models keep one user task open at a time.
        return engine.getTaskService().createTaskQuery().processInstanceId(processInstanceId).singleResult();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times, 100 ms apart, so about 20 s, then once more so a condition met
        // during the last sleep still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 20 s");
        }
    }
}
