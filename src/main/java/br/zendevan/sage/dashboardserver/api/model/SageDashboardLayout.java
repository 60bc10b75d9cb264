/*
 * Holds a dashboard layout as top-level lines or columns; a list stays null when its JSON key is
 * absent.
 */
package br.zendevan.sage.dashboardserver.api.model;

import java.util.List;

/**
 * Layout of a dashboard: lines or columns.
 *
 */
public class SageDashboardLayout {

  private List<SageDashboardLine> lines;
  private List<SageDashboardColumn> columns;

  public List<SageDashboardLine> getLines() {
    return lines;
  }

  public List<SageDashboardColumn> getColumns() {
    return columns;
  }

}
