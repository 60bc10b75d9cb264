package br.zendevan.sage.dashboardserver.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Content of a dashboard: its content type and its configuration.
 *
 */
public class SageDashboardSingleContent {

  /**
   * Hyphenated key; boxed, so an absent type-id reads as null.
   */
  @JsonProperty("type-id")
  private Long typeId;
  private String title;
  /**
   * Free JSON, left untyped so each content type's schema governs it.
   */
  private Object configuration;

  public Long getTypeId() {
    return typeId;
  }

  public String getTitle() {
    return title;
  }

  public Object getConfiguration() {
    return configuration;
  }

}
