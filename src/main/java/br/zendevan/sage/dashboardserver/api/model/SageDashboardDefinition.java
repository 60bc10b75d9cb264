package br.zendevan.sage.dashboardserver.api.model;

import java.util.Map;

/**
 * Definition of a dashboard: its info, its layout and its contents by reference.
 *
 */
public class SageDashboardDefinition {

  private SageDashboardInfo info;
  private SageDashboardLayout layout;
  /**
   * Keyed by the reference names that lines, columns and stacks use, e.g. stack ["c"] points at
   * key "c".
   */
  private Map<String, SageDashboardSingleContent> contents;

  public SageDashboardInfo getInfo() {
    return info;
  }

  public SageDashboardLayout getLayout() {
    return layout;
  }

  public Map<String, SageDashboardSingleContent> getContents() {
    return contents;
  }

}
