/*
 * Runs each record from the configured topics through every registered consumer whose scene equals
 * the record key, passing the record value in a new report. The scene and unique-key pair goes
 * into a shared set before consuming, so a later record with the same pair is skipped even when
 * the first run failed. A thrown exception leads to one more run with the compensation flag set; a
 * second failure is only logged.
 */
package com.garneno.wotu.mq.kafka.core.listener;

import com.garneno.wotu.mq.kafka.core.entity.KafkaConsumerReport;
import com.garneno.wotu.mq.kafka.core.service.ConsumerConvention;
import com.garneno.wotu.util.extension.ExceptionUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.stereotype.Component;

/**
 * Hands each record of the configured topics to the consumer whose scene is the record key; a
 * failed run is followed by one compensation run.
 */
@Component
public class ConsumerConventionListener {
    private static final Logger log = LoggerFactory.getLogger(ConsumerConventionListener.class);
    /**
     * Shared across listener threads; add returns false for a pair already present, and that is
     * what skips a duplicate.
     */
    private final Set<String> consumedKeys = ConcurrentHashMap.newKeySet();
    @Autowired
    private List<ConsumerConvention<?, ?>> consumers;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @KafkaListener(topics = "#{'${wotu.kafka.consumer.topics}'.split(',')}")
    public void listen(ConsumerRecord<Object, Object> record) {
        for (ConsumerConvention consumer : consumers) {
            if (!consumer.buildScene().equals(record.key())
                    || !consumedKeys.add(consumer.buildScene() + ":" + consumer.buildUniqueKey(record))) {
                continue;
            }
            KafkaConsumerReport report = new KafkaConsumerReport();
            report.setMessage(record.value());
            try {
                consumer.consume(report);
            } catch (Exception ex) {
                log.warn("Consuming {} failed, compensating: {}", record.value(), ExceptionUtil.getAllExceptionMessage(ex));
                // The same report object is reused, so the second run sees the first run's message
                // with only the flag changed.
                report.setCompensation(true);
                try {
                    consumer.consume(report);
                } catch (Exception again) {
                    log.error("Compensation of {} failed: {}", record.value(), ExceptionUtil.getAllExceptionMessage(again));
                }
            }
        }
    }
}
