package br.zendevan.sage.dashboardserver.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Line of a dashboard layout: columns, one content or a stack of contents.
 *
 */
public class SageDashboardLine {

  /**
   * Mirrors SageDashboardColumn, which holds lines, so layouts nest alternately.
   */
  private List<SageDashboardColumn> columns;
  /**
   * Hyphenated JSON key, so Jackson needs the explicit name here.
   */
  @JsonProperty("single-content-reference")
  private String singleContentReference;
  private List<String> stack;

  public List<SageDashboardColumn> getColumns() {
    return columns;
  }

  public String getSingleContentReference() {
    return singleContentReference;
  }

  public List<String> getStack() {
    return stack;
  }

}
