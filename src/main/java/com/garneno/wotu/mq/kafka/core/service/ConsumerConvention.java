package com.garneno.wotu.mq.kafka.core.service;

import com.garneno.wotu.mq.kafka.core.entity.KafkaConsumerReport;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * A consumer of Kafka records: the listener hands it each record whose key equals its scene.
 */
public interface ConsumerConvention<K, V> {

    /**
     * The record key that this consumer takes.
     */
    String buildScene();

    /**
     * The key under which a record counts as consumed; a record whose key was consumed already is
     * skipped.
     */
    String buildUniqueKey(ConsumerRecord<K, V> message);

    /**
     * Consumes one record; when it throws, the listener calls it once more with compensation set.
     */
    void consume(KafkaConsumerReport report);
}
