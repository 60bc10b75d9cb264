package br.zendevan.sage.dashboardserver.api.model;

/**
 * Definition of a content type: its info and the JSON schema (draft 7) of its configuration.
 *
 */
public class SageDashboardContentTypeDefinition {

  private SageDashboardContentTypeInfo info;
  /**
   * Left as Object so any schema JSON is kept without a fixed class.
   */
  private Object schema;

  public SageDashboardContentTypeInfo getInfo() {
    return info;
  }

  public Object getSchema() {
    return schema;
  }

}
