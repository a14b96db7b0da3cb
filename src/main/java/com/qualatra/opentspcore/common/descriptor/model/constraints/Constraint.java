package com.qualatra.opentspcore.common.descriptor.model.constraints;

/**
 * A validation constraint on a field, named after its annotation.
 */
public interface Constraint {
    /**
     * Simple name of the constraint's annotation class, e.g. "NotNull".
     */
    String getName();
}
