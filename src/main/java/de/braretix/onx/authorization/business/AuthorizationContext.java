/*
 * Holds who is signed in, the tenant they act in and the request locale. JwtCookieManager builds
 * one per request, and TenantService may move it to another tenant.
 */
package de.braretix.onx.authorization.business;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;

import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * The signed-in user, the user's current tenant and the request's locale.
 */
public class AuthorizationContext {

  private final PersonId _userId;
  /**
   * Null while the user has no tenant; this is the only field that can change after construction,
   * through setTenantId.
   */
  @Nullable
  private TenantId _tenantId;
  private final String _locale;

  public AuthorizationContext(PersonId userId, @Nullable TenantId tenantId, String locale) {
    _userId = userId;
    _tenantId = tenantId;
    _locale = locale;
  }

  public PersonId getUserId() {
    return _userId;
  }

  @Nullable
  public TenantId getTenantId() {
    return _tenantId;
  }

  public Optional<TenantId> getOptionalTenantId() {
    return Optional.ofNullable(_tenantId);
  }

  public void setTenantId(TenantId tenantId) {
    _tenantId = tenantId;
  }

  public String getLocale() {
    return _locale;
  }
}
