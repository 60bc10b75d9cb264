package br.zendevan.sage.dashboardserver;

import br.zendevan.sage.dashboardserver.api.model.SageDashboardContentTypeDefinition;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardContentTypeInfo;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardDefinition;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardInfo;

import java.io.IOException;
import java.util.List;

/**
 * Repository interface for dashboard infos and content type definitions.
 *
 */
public interface IRepositoryDao {

  /**
   * List of available dashboards info.
   * 
   * @return the list of available dashboards info.
   * @throws IOException if something goes wrong while reading the info.
   */
  List<SageDashboardInfo> dashboardInfos() throws IOException;

  /**
   * Definition of a dashboard.
   * 
   * @param id the dashboard id.
   * @return the dashboard definition.
   * @throws IOException if something goes wrong while reading the info.
   */
  SageDashboardDefinition dashboardDefinition(long id) throws IOException;

  /**
   * Check if a dashboard exists.
   * 
   * @param id the dashboard id.
   * @return {@code true} if the dashboard exists and {@code false} otherwise.
   */
  boolean dashboardExists(long id) throws IOException;

  /**
   * List of available content types info.
   * 
   * @return the list of available content types info.
   * @throws IOException if something goes wrong while reading the info.
   */
  List<SageDashboardContentTypeInfo> contentTypeInfos() throws IOException;

  /**
   * Definition of a content type.
   * 
   * @param id the content type id.
   * @return the content type definition.
   * @throws IOException if something goes wrong while reading the info.
   */
  SageDashboardContentTypeDefinition contentTypeDefinition(long id) throws IOException;

  /**
   * Check if a content type exists.
   * 
   * @param id the content type id.
   * @return {@code true} if the content type exists and {@code false} otherwise.
   */
  boolean contentTypeExists(long id) throws IOException;

}
