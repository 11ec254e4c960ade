/*
 * Builds the per-request context for the authorized user by combining the caller's locale and user
 * id, the server version, settings values and tenant-level flags. getContext resolves the optional
 * tenant id once and derives every tenant-dependent value from that Optional. A caller without a
 * tenant therefore gets a null tenant id and name, and false for both translation and tenant AI
 * settings. The injected services are only read, and the Teams flag is fixed from configuration
 * when the bean is constructed.
 */
package de.braretix.context.api.business.impl;

import com.freiheit.toro.admin.shared.server.superoperty.Settings;
import com.google.common.collect.ImmutableMap;

import de.braretix.context.api.business.JustContextService;
import de.braretix.context.api.model.JustContext;
import de.braretix.onx.ai.kafka.KafkaTenantAiSettingsConsumer;
import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.PersonSettingService;
import de.braretix.onx.server.business.JucoServerVersionService;
import de.braretix.onx.tenant.business.TenantService;
import de.braretix.onx.tenant.integration.persistence.model.Tenant;
import de.braretix.onx.translation.business.TranslationService;
import de.braretix.onx.translation.model.TranslationLanguage;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.unit.DataSize;

@Service
public class JustContextServiceImpl implements JustContextService {

  private final Settings _settings;
  private final JucoServerVersionService _jucoServerVersionService;
  private final TenantService _tenantService;
  private final TranslationService _translationService;
  /**
   * Bound from the microsoftTeamsEnabled property; JustContext takes a primitive boolean, so the
   * value is unboxed there and a null would throw.
   */
  private final Boolean _microsoftTeamsEnabled;
  private final PersonSettingService _personSettingService;
  private final KafkaTenantAiSettingsConsumer _kafkaTenantAiSettingsConsumer;

  @Autowired
  public JustContextServiceImpl(
      Settings settings,
      JucoServerVersionService jucoServerVersionService,
      TenantService tenantService,
      TranslationService translationService,
      PersonSettingService personSettingService,
      @Value("${microsoftTeamsEnabled}") Boolean microsoftTeamsEnabled,
      KafkaTenantAiSettingsConsumer kafkaTenantAiSettingsConsumer) {
    _settings = settings;
    _jucoServerVersionService = jucoServerVersionService;
    _tenantService = tenantService;
    _translationService = translationService;
    _microsoftTeamsEnabled = microsoftTeamsEnabled;
    _personSettingService = personSettingService;
    _kafkaTenantAiSettingsConsumer = kafkaTenantAiSettingsConsumer;
  }

  @Override
  public JustContext getContext(AuthorizationContext authContext) {
    Optional<TenantId> tenantId = authContext.getOptionalTenantId();
    // The lookup runs only when an id is present; an id the service cannot find also yields an
    // empty Optional and a null tenant name.
    Optional<Tenant> tenant = tenantId.flatMap(_tenantService::getTenantById);

    String tenantName = tenant.map(Tenant::getName).orElse(null);

    // filter calls isTranslationEnabled only for a present id, so no tenant means false without
    // asking the service.
    boolean translationEnabled = tenantId.filter(_translationService::isTranslationEnabled).isPresent();
    // The user's stored language is read only when translation is enabled for the tenant;
    // otherwise it stays null even if the user has one saved.
    TranslationLanguage translationLanguage = translationEnabled ? _personSettingService.getTranslationLanguage(authContext.getUserId()).orElse(null) : null;
    // DataSize.parse reads values such as "10MB" as 10 * 1024 * 1024 = 10485760 bytes; a bare
    // number is taken as bytes.
    long maxUploadFileSize = DataSize.parse(_settings.driveUploadMaxFileSize().getStringValue()).toBytes();

    boolean tenantHasAiSettingsEnabled = tenantId.filter(_kafkaTenantAiSettingsConsumer::tenantAiSettingsEnabled).isPresent();

    return new JustContext(
        authContext.getLocale(),
        authContext.getUserId(),
        _jucoServerVersionService.getCurrentVersion(),
        tenantId.orElse(null),
        tenantName,
        getFeatureToggles(),
        _microsoftTeamsEnabled,
        translationEnabled,
        translationLanguage,
        _settings.getDefaultSiteTitle(),
        maxUploadFileSize,
        _settings.isAiAssistantAllowed(),
        tenantHasAiSettingsEnabled);
  }

  /**
   * The builder has no entries, so every call returns an empty map.
   */
  private ImmutableMap<String, Boolean> getFeatureToggles() {
    return ImmutableMap.<String, Boolean>builder()
        .build();
  }
}
