package de.braretix.onx.server.business;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The build's project version, which the build writes into the juco.version setting.
 */
@Service
public class JucoServerVersionService {

  private final String _currentVersion;

  public JucoServerVersionService(@Value("${juco.version}") String currentVersion) {
    _currentVersion = currentVersion;
  }

  public String getCurrentVersion() {
    return _currentVersion;
  }
}
