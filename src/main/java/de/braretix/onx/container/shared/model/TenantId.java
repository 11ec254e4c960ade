package de.braretix.onx.container.shared.model;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * A tenant id, written to JSON as its plain value.
 */
public record TenantId(@JsonValue String value) {
}
