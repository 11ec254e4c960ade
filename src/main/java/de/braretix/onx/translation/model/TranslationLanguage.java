/*
 * Languages a person can choose; person_setting stores them by constant name.
 */
package de.braretix.onx.translation.model;

public enum TranslationLanguage {
  GERMAN,
  ENGLISH,
  FRENCH,
  SPANISH,
  ITALIAN
}
