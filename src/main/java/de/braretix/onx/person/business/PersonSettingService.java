/*
 * Reads a person's translation language from the person_setting table by person id and turns the
 * stored text into a TranslationLanguage.
 */
package de.braretix.onx.person.business;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.translation.model.TranslationLanguage;

import java.util.Optional;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Service;

@Service
public class PersonSettingService {

  private final JdbcClient _jdbcClient;

  public PersonSettingService(JdbcClient jdbcClient) {
    _jdbcClient = jdbcClient;
  }

  /**
   * Empty when the person has no language set.
   */
  public Optional<TranslationLanguage> getTranslationLanguage(PersonId personId) {
    // optional() is empty when no row matches; a stored text that is no enum constant name, e.g.
    // "DUTCH", makes valueOf throw IllegalArgumentException.
    return _jdbcClient.sql("SELECT translation_language FROM person_setting WHERE person_id = ?")
        .param(personId.value())
        .query(String.class)
        .optional()
        .map(TranslationLanguage::valueOf);
  }
}
