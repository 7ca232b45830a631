/*
 * Holds the twenty-one column names of the download table in a fixed order, built once by a static
 * initializer when the class loads.
 */
package com.us.imp.down.db;

public final class DownloadColumns {
  public static final String[] COLUMNS;

  static {
    COLUMNS = new String[]{
        "appid", "appname", "apptempfilelocalpath",
        "applogourl", "appdownloadurl",
        "apppackage_name", "appsize", "patch_size",
        "appstate", "appisupgrade", "downloadedsize",
        "progressnum", "appversionname",
        "appvercode", "appsignature",
        "signature_type", "marketname", "marketapp_id", "download_success_time",
        "head_length", "reported_begin"};
  }
}
