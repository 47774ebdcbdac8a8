package com.garneno.wotu.data.jpa;

/**
 * Loads JPA entities by the name of their class.
 */
public interface EntityService<ID> {

    /**
     * The entity of class entityType (full or simple name) with the key id, its child collections
     * loaded when includeChild; null when there is no such row.
     */
    Object getEntityById(ID id, String entityType, boolean includeChild);
}
