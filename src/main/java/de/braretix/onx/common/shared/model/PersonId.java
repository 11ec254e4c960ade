/*
 * Wraps the string id of a person, taken from the JWT subject.
 */
package de.braretix.onx.common.shared.model;

public record PersonId(String value) {
}
