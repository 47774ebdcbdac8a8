package com.garneno.wotu.data.jpa;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * Hibernate identifier generator named by the entities: unique, increasing long keys taken from
 * the clock in microseconds, and one past the last key when the clock has not moved on.
 */
public class IdGenerator implements IdentifierGenerator {
    private static final AtomicLong LAST = new AtomicLong();

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) {
        // The atomic update makes concurrent calls get distinct keys, but only within this JVM. At
        // 1,700,000,000,000 ms the key is 1,700,000,000,000,000; a second call in the same
        // millisecond gets one more.
        return LAST.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
    }
}
