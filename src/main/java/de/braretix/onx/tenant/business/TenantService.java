/*
 * Looks up tenants and moves a user's AuthorizationContext between tenants, both with plain SQL
 * through JdbcClient.
 */
package de.braretix.onx.tenant.business;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.tenant.integration.persistence.model.Tenant;

import java.util.Optional;

import org.springframework.jdbc.core.simple.JdbcClient;
import org.springframework.stereotype.Service;

@Service
public class TenantService {

  private final JdbcClient _jdbcClient;

  public TenantService(JdbcClient jdbcClient) {
    _jdbcClient = jdbcClient;
  }

  public Optional<Tenant> getTenantById(TenantId tenantId) {
    // Empty for an unknown id; only the name column is loaded into the Tenant.
    return _jdbcClient.sql("SELECT name FROM tenant WHERE id = ?")
        .param(tenantId.value())
        .query(String.class)
        .optional()
        .map(Tenant::new);
  }

  /**
   * Moves the user's AuthorizationContext to the tenant; false, with nothing changed, when the user
   * is not a member of it.
   */
  public boolean switchToTenant(AuthorizationContext authContext, TenantId tenantId) {
    // COUNT(*) yields exactly one row, so single() gives 0 for a non-member and 1 or more for a
    // member. Duplicate membership rows therefore still count as membership.
    boolean member = _jdbcClient.sql("SELECT COUNT(*) FROM tenant_member WHERE tenant_id = ? AND person_id = ?")
        .param(tenantId.value())
        .param(authContext.getUserId().value())
        .query(Integer.class)
        .single() > 0;
    if (member) {
      authContext.setTenantId(tenantId);
    }
    return member;
  }
}
