/*
 * Stand-in for the admin Settings of com.freiheit.toro, outside code that can't be had here: reads
 * each value from the application's settings (settings.*), so a setting on the command line
 * changes it.
 */
package com.freiheit.toro.admin.shared.server.superoperty;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class Settings {

  private final Environment _environment;

  public Settings(Environment environment) {
    _environment = environment;
  }

  public Setting driveUploadMaxFileSize() {
    return new Setting(_environment.getRequiredProperty("settings.driveUploadMaxFileSize"));
  }

  public String getDefaultSiteTitle() {
    return _environment.getRequiredProperty("settings.defaultSiteTitle");
  }

  public boolean isAiAssistantAllowed() {
    return _environment.getRequiredProperty("settings.aiAssistantAllowed", Boolean.class);
  }

  public record Setting(String getStringValue) {
  }
}
