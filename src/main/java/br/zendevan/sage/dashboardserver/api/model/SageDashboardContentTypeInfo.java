package br.zendevan.sage.dashboardserver.api.model;

/**
 * Info of a content type.
 *
 */
public class SageDashboardContentTypeInfo {

  /**
   * Boxed, so an absent id reads as null rather than 0.
   */
  private Long id;

  public Long getId() {
    return id;
  }

}
