/*
 * Holds a tenant's name as TenantService reads it from the tenant table.
 */
package de.braretix.onx.tenant.integration.persistence.model;

public class Tenant {

  private final String _name;

  public Tenant(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }
}
