package com.garneno.wotu.stubs;

import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * Stand-in for a Kafka server on a developer's machine, not a copy of one: starts the real broker
 * that spring-kafka-test serves, on localhost:9092 with the topic BpmTaskAsyncApprove, and runs
 * until it is stopped.
 */
public class KafkaBroker {

    public static void main(String[] args) throws Exception {
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, 1, "BpmTaskAsyncApprove").kafkaPorts(9092);
        broker.afterPropertiesSet();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        System.out.println("Kafka broker on " + broker.getBrokersAsString());
        Thread.currentThread().join();
    }
}
