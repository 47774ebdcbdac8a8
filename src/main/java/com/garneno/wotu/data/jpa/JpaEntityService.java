/*
 * Resolves an entity class from a name at run time and loads one row of it by key in a read-only
 * transaction, optionally forcing its lazy collections to load.
 */
package com.garneno.wotu.data.jpa;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.metamodel.EntityType;

import org.hibernate.Hibernate;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JpaEntityService implements EntityService<Long> {
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    @Transactional(readOnly = true)
    public Object getEntityById(Long id, String entityType, boolean includeChild) {
        // Matches either the full class name or the JPA entity name, which is the simple class
        // name unless the entity sets another. The first match wins, and an unknown name throws
        // IllegalArgumentException.
        EntityType<?> type = entityManager.getMetamodel().getEntities().stream()
                .filter(t -> t.getJavaType().getName().equals(entityType) || t.getName().equals(entityType))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown entity type: " + entityType));
        Object entity = entityManager.find(type.getJavaType(), id);
        if (entity != null && includeChild) {
            BeanWrapperImpl wrapper = new BeanWrapperImpl(entity);
            // Initializes each collection attribute while the session is still open, so the
            // collections can be read after return. Collections inside those children stay lazy.
            type.getPluralAttributes().forEach(a -> Hibernate.initialize(wrapper.getPropertyValue(a.getName())));
        }
        return entity;
    }
}
