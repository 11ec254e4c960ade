/*
 * Exposes REST endpoints under /context/api/v1/tenant for reading and switching the current user's
 * tenant. The GET handler answers from the authorization context alone, without calling a service.
 * The PUT handler asks TenantService to switch first and, only when that reports success,
 * re-issues the login cookie for the new tenant using the current Spring Security authentication.
 */
package de.braretix.context.api.controller;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.common.AuthorizedContext;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.security.jwt.JwtCookieManager;
import de.braretix.onx.tenant.business.TenantService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/context/api/v1/tenant")
@Tag(name = "Tenant")
public class TenantController {
  private final TenantService _tenantService;
  private final JwtCookieManager _jwtCookieManager;

  @Autowired
  public TenantController(
    TenantService tenantService,
    JwtCookieManager jwtCookieManager) {

    _tenantService = tenantService;
    _jwtCookieManager = jwtCookieManager;
  }

  @Operation(description = "Get current tenant id for the authorized user. The entityId parameter is ignored and only kept for backwards compatibility.")
  @RequestMapping(method = RequestMethod.GET)
  @Deprecated
  @Nullable
  public TenantId getCurrentTenantId(@AuthorizedContext AuthorizationContext authContext) {
    return authContext.getTenantId();
  }

  @Operation(description = "Switch tenant to given id")
  @RequestMapping(method = RequestMethod.PUT, path = "/change")
  @Nullable
  public ResponseEntity<String> switchToTenant(
      @RequestParam("tenantId") TenantId tenantId,
      @AuthorizedContext AuthorizationContext authContext,
      HttpServletRequest request,
      HttpServletResponse response) {

    // The switch must succeed before the cookie is re-issued; on false the cookie is left
    // unchanged.
    boolean switchedSuccessfully = _tenantService.switchToTenant(authContext, tenantId);
    if (switchedSuccessfully) {
      // The authentication is read from SecurityContextHolder, which is thread-bound, so this has
      // to run on the request thread.
      _jwtCookieManager.autoLoginNewTenant(request, response, SecurityContextHolder.getContext().getAuthentication());
      return new ResponseEntity<>(HttpStatus.OK);
    }
    // A failed switch is reported as 500 with an empty body rather than as a client error.
    return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
  }
}
