package br.zendevan.sage.dashboardserver.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Column of a dashboard layout: lines, one content or a stack of contents.
 *
 */
public class SageDashboardColumn {

  /**
   * Columns hold lines and lines hold columns, so layouts can nest them to any depth.
   */
  private List<SageDashboardLine> lines;
  /**
   * Hyphenated JSON key, so Jackson needs the explicit name here.
   */
  @JsonProperty("single-content-reference")
  private String singleContentReference;
  private List<String> stack;

  public List<SageDashboardLine> getLines() {
    return lines;
  }

  public String getSingleContentReference() {
    return singleContentReference;
  }

  public List<String> getStack() {
    return stack;
  }

}
