/*
 * Boots the Spring application, scanning two package roots for beans, and registers an argument
 * resolver for controller parameters marked @AuthorizedContext. JwtCookieManager runs earlier in
 * each request and puts an Authentication into the SecurityContextHolder. The resolver reads that
 * same thread's context and returns its principal. This only works because the filter signs in
 * before the handler runs and clears the context only after the handler returns.
 */
package de.braretix.context.api;

import de.braretix.onx.authorization.common.AuthorizedContext;

import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Starts the context API from the de.braretix beans and the Settings stand-in's package.
 */
@SpringBootApplication(scanBasePackages = {"de.braretix", "com.freiheit.toro"})
public class ContextApiApplication implements WebMvcConfigurer {

  public static void main(String[] args) {
    SpringApplication.run(ContextApiApplication.class, args);
  }

  /**
   * Hands the AuthorizationContext that JwtCookieManager signed in to @AuthorizedContext
   * parameters; a request without one is answered 401.
   */
  @Override
  public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
    resolvers.add(new HandlerMethodArgumentResolver() {
      @Override
      public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(AuthorizedContext.class);
      }

      @Override
      public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
          NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // A request without a valid jwt cookie has no Authentication at this point. The handler is
        // then never called, and the response is 401.
        if (authentication == null) {
          throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
        }
        return authentication.getPrincipal();
      }
    });
  }
}
