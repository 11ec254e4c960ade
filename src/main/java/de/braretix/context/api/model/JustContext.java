/*
 * Carries the context values returned to the client as one immutable object: every field is final
 * and set once in the constructor. The getters hand back the stored references directly. Only the
 * tenant name is transformed on the way in; all other parameters are kept exactly as passed.
 * toString prints every field for logging.
 */
package de.braretix.context.api.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.translation.model.TranslationLanguage;

import org.jspecify.annotations.Nullable;
import org.springframework.web.util.HtmlUtils;

public class JustContext {

  private final String _locale;
  private final PersonId _userId;
  /**
   * Feature flags by name; being an ImmutableMap, it cannot be modified through the getter.
   */
  private final ImmutableMap<String, Boolean> _toggles;
  /**
   * Null when the request had no tenant.
   */
  @Nullable
  private final TenantId _tenantId;
  @Nullable
  private final String _tenantName;
  private final String _currentVersion;
  private final boolean _microsoftTeamsEnabled;
  private final boolean _translationEnabled;
  @Nullable
  private final TranslationLanguage _translationLanguage;
  /**
   * The service fills this from the default site title setting.
   */
  private final String _platformName;
  /**
   * Size limit in bytes, as parsed by the service from the upload setting.
   */
  private final long _maxUploadFileSize;
  private final boolean _aiAssistantAllowed;
  /**
   * Tenant-level AI flag, separate from the global aiAssistantAllowed setting.
   */
  private final boolean _aiSettingsEnabled;

  /**
   * The argument order must match the constructor call in the service, because several parameters
   * share the types boolean and String.
   */
  public JustContext(
      final String locale,
      final PersonId userId,
      final String currentVersion,
      @Nullable TenantId tenantId,
      @Nullable String tenantName,
      ImmutableMap<String, Boolean> toggles,
      boolean microsoftTeamsEnabled,
      boolean translationEnabled,
      @Nullable TranslationLanguage translationLanguage,
      String platformName,
      long maxUploadFileSize,
      boolean aiAssistantAllowed,
      boolean aiSettingsEnabled) {
    _locale = locale;
    _userId = userId;
    _currentVersion = currentVersion;
    _tenantId = tenantId;
    // Escaped once here, e.g. "A&B" is stored as "A&amp;B". The getter and toString return the
    // escaped text, so callers must not escape it again. Null stays null.
    _tenantName = tenantName != null ? HtmlUtils.htmlEscape(tenantName, "UTF-8") : null;
    _toggles = toggles;
    _microsoftTeamsEnabled = microsoftTeamsEnabled;
    _translationEnabled = translationEnabled;
    _translationLanguage = translationLanguage;
    _platformName = platformName;
    _maxUploadFileSize = maxUploadFileSize;
    _aiAssistantAllowed = aiAssistantAllowed;
    _aiSettingsEnabled = aiSettingsEnabled;
  }

  public String getLocale() {
    return _locale;
  }

  public PersonId getUserId() {
    return _userId;
  }

  public ImmutableMap<String, Boolean> getToggles() {
    return _toggles;
  }

  public String getCurrentVersion() {
    return _currentVersion;
  }

  @Nullable
  public TenantId getTenantId() {
    return _tenantId;
  }

  @Nullable
  public String getTenantName() {
    return _tenantName;
  }

  public boolean isMicrosoftTeamsEnabled() {
    return _microsoftTeamsEnabled;
  }

  public boolean isTranslationEnabled() {
    return _translationEnabled;
  }

  public boolean isAiAssistantAllowed() {
    return _aiAssistantAllowed;
  }

  public boolean isAiSettingsEnabled() {
    return _aiSettingsEnabled;
  }

  public long getMaxUploadFileSize() {
    return _maxUploadFileSize;
  }

  @Nullable
  public TranslationLanguage getTranslationLanguage() {
    return _translationLanguage;
  }

  public String getPlatformName() {
    return _platformName;
  }

  /**
   * toStringHelper keeps null fields and prints them as "null", because omitNullValues is not
   * called.
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(getClass())
        .add("locale", _locale)
        .add("userId", _userId)
        .add("currentVersion", _currentVersion)
        .add("tenantId", _tenantId)
        .add("tenantName", _tenantName)
        .add("toggles", _toggles)
        .add("microsoftTeamsEnabled", _microsoftTeamsEnabled)
        .add("translationEnabled", _translationEnabled)
        .add("translationLanguage", _translationLanguage)
        .add("platformName", _platformName)
        .add("maxUploadFileSize", _maxUploadFileSize)
        .add("aiAssistantAllowed", _aiAssistantAllowed)
        .add("aiSettingsEnabled", _aiSettingsEnabled)
        .toString();
  }
}
