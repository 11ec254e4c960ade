/*
 * Reads a tenant's translation_enabled flag from the tenant table.
 */
package de.braretix.onx.translation.business;

import de.braretix.onx.container.shared.model.TenantId;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Service;

@Service
public class TranslationService {

  private final JdbcClient _jdbcClient;

  public TranslationService(JdbcClient jdbcClient) {
    _jdbcClient = jdbcClient;
  }

  /**
   * False for an unknown tenant.
   */
  public boolean isTranslationEnabled(TenantId tenantId) {
    // optional() is empty when no row has the id, and orElse turns that into false.
    return _jdbcClient.sql("SELECT translation_enabled FROM tenant WHERE id = ?")
        .param(tenantId.value())
        .query(Boolean.class)
        .optional()
        .orElse(false);
  }
}
