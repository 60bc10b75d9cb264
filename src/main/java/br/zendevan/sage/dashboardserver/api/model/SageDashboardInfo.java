/*
 * Holds a dashboard's id and syntax version, read from the JSON info block of a dashboard.
 */
package br.zendevan.sage.dashboardserver.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Info of a dashboard.
 *
 */
public class SageDashboardInfo {

  private Long id;
  /**
   * Read from the hyphenated JSON key.
   */
  @JsonProperty("syntax-version")
  private Long syntaxVersion;

  public Long getId() {
    return id;
  }

  public Long getSyntaxVersion() {
    return syntaxVersion;
  }

}
