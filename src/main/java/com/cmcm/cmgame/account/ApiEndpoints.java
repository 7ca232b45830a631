/*
 * Holds the account and task service URLs as interface constants, most built on the configured
 * base URL. They are not compile-time constants, so every value is computed once, when the
 * interface is first initialized. A later change to the base URL or the test-environment flag is
 * not picked up by these strings.
 */
package com.cmcm.cmgame.account;

import com.cmcm.cmgame.utils.AppConfigUtils;

public interface ApiEndpoints {
  String sendVerifyCodeUrl = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/send_verify_code";
  String checkMobileUrl = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/check_mobile";
  String loginUrl = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/login";
  String bindUrl = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/bind";
  String touristLoginUrl = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/tourist_login";
  String refreshTokenUrl = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/refresh_token";
  String authLoginUrl = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/auth_login";

  String checkMobileUrlTest = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/check_mobile";
  String sendVerifyCodeUrlTest = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/send_verify_code";

  String bindUrlSandbox = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/bind";

  String loginUrlSandbox = AppConfigUtils.getBaseUrl() + "/xyx_sdk/user/login";

  /**
   * The host is chosen by the test-environment flag when the interface initializes, and the path
   * is then appended to that host.
   */
  String aixTaskStatsUrl =
      (AppConfigUtils.isTestEnv() ? "http://task-test.example" :
          "https://task.example") + "/aixtask/get_stats";

  /**
   * The whole JSON address switches between the test and release config paths on the same flag.
   */
  String challengeConfigUrl =
      AppConfigUtils.isTestEnv() ? "https://config.example/testconfig/challenge_config/game_challenge.json"
          : "https://config.example/h5config/challenge_config/game_challenge.json";

}
