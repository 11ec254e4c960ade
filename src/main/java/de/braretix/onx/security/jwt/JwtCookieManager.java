/*
 * Runs once per request as a servlet filter: it verifies the jwt cookie with the HMAC-SHA256 key
 * built from jwt.secret, and turns the token's subject and tenantId claim into an
 * AuthorizationContext. That context becomes the authenticated principal in the thread's
 * SecurityContextHolder, where the @AuthorizedContext resolver picks it up. autoLoginNewTenant
 * goes the other way, writing a fresh cookie from a principal, e.g. after TenantService has moved
 * it to another tenant. Both use the one Algorithm, so cookies this class writes pass its own
 * verification.
 */
package de.braretix.onx.security.jwt;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.WebUtils;

/**
 * Signs the user in from the {@code jwt} cookie (HS256, subject: person id, claim: tenantId) as an
 * Authentication whose principal is the user's AuthorizationContext.
 */
@Component
public class JwtCookieManager extends OncePerRequestFilter {

  private final Algorithm _algorithm;

  public JwtCookieManager(@Value("${jwt.secret}") String secret) {
    _algorithm = Algorithm.HMAC256(secret);
  }

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
      throws ServletException, IOException {
    Cookie cookie = WebUtils.getCookie(request, "jwt");
    try {
      if (cookie != null) {
        // Any signature or format failure throws JWTVerificationException, so no Authentication is
        // set and the request goes on unauthenticated.
        DecodedJWT token = JWT.require(_algorithm).build().verify(cookie.getValue());
        String tenantId = token.getClaim("tenantId").asString();
        // A token without a tenantId claim gives a context with a null tenant. The locale comes
        // from the request's Accept-Language header, or the server default when there is none,
        // e.g. "de-DE".
        AuthorizationContext authContext = new AuthorizationContext(new PersonId(token.getSubject()),
            tenantId != null ? new TenantId(tenantId) : null, request.getLocale().toLanguageTag());
        SecurityContextHolder.getContext().setAuthentication(
            UsernamePasswordAuthenticationToken.authenticated(authContext, null, List.of()));
      }
    } catch (JWTVerificationException e) {
      // A bad token leaves the request unauthenticated.
    }
    // Clearing in finally keeps this sign-in from carrying over to a later request served on the
    // same thread, even when the chain throws.
    try {
      chain.doFilter(request, response);
    } finally {
      SecurityContextHolder.clearContext();
    }
  }

  public void autoLoginNewTenant(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
    AuthorizationContext authContext = (AuthorizationContext) authentication.getPrincipal();
    Cookie cookie = new Cookie("jwt", JWT.create()
        .withSubject(authContext.getUserId().value())
        .withClaim("tenantId", authContext.getOptionalTenantId().map(TenantId::value).orElse(null))
        .sign(_algorithm));
    // With no max age set, the cookie lasts for the browser session; path "/" sends it with every
    // request to the application.
    cookie.setPath("/");
    cookie.setHttpOnly(true);
    response.addCookie(cookie);
  }
}
