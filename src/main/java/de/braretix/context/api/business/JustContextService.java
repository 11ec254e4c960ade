/*
 * Contract for building a JustContext from the signed-in user's AuthorizationContext.
 */
package de.braretix.context.api.business;

import de.braretix.context.api.model.JustContext;
import de.braretix.onx.authorization.business.AuthorizationContext;

public interface JustContextService {

  JustContext getContext(AuthorizationContext authContext);
}
