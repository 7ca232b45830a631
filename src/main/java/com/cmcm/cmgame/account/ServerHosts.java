/*
 * Fixes the account server base URL once, at class initialization: a fixed test host when the
 * test-environment flag is set, otherwise the configured base URL.
 */
package com.cmcm.cmgame.account;

import com.cmcm.cmgame.utils.AppConfigUtils;

public class ServerHosts {
  public static final String baseUrl;
  /**
   * Unlike baseUrl, this token URL ignores the test-environment flag.
   */
  private static final String tokenUrl = "https://pay.example/v1/thirdgame/getToken";

  static {
    if (AppConfigUtils.isTestEnv()) {
      baseUrl = "http://api-test.example";
    } else {
      baseUrl = AppConfigUtils.getBaseUrl();
    }
  }

  public static String getTokenUrl() {
    return tokenUrl;
  }
}
