package br.zendevan.sage.dashboardserver;

import br.zendevan.sage.dashboardserver.api.model.SageDashboardDefinition;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.Request;
import spark.Response;

import obritix.javautils.sparkserver.core.JuIFunction;
import obritix.javautils.sparkserver.exceptions.JuBadRequestException;
import obritix.javautils.sparkserver.exceptions.JuNotFoundException;
import obritix.javautils.sparkserver.standard.JuController;
import obritix.javautils.sparkserver.standard.JuVerb;
import obritix.javautils.sparkserver.utils.JuRequestUtilities;
import obritix.javautils.sparkserver.utils.JuResponseUtilities;
import obritix.javautils.sparkserver.utils.JuStringUtilities;

/**
 * Implementation of the API track DASHBOARD info.
 *
 */
public class DashboardController extends JuController {

  /**
   * Same shared DAO pattern as the content-type routes, with its own class logger.
   */
  private final Logger logger = LoggerFactory.getLogger(getClass());
  private final IRepositoryDao dao;

  /**
   * Default constructor.
   * 
   * @param dao the repository DAO.
   */
  public DashboardController(IRepositoryDao dao) {
    this.dao = dao;

    logger.info("DAO: " + dao.getClass().getSimpleName());

    // Both routes hang off this prefix: the empty path lists all dashboards, and ":id" returns one
    // full definition.
    setPathPrefix("dashboards");
    addEndpoint(JuVerb.GET, "", dashboardInfos());
    addEndpoint(JuVerb.GET, ":id", dashboardDefinition());
  }

  /**
   * Lists the info of every dashboard the repository can load; the list may be empty.
   */
  private JuIFunction<String> dashboardInfos() {
    return (Request req, Response res) -> {

      // Get a list of dashboard infos.
      List<SageDashboardInfo> result = dao.dashboardInfos();

      // Return the value as JSON string.
      return JuResponseUtilities.setResponseAsJson(res, 200, result);
    };
  }

  private JuIFunction<String> dashboardDefinition() {
    return (Request req, Response res) -> {

      // Get the dashboard "id" path parameter from the request.
      String sid = JuRequestUtilities.getRequestParameter(req, "id", true);
      // Text that is not a long integer becomes null. Bad text is rejected with a 400 before any
      // lookup, then an unknown id with a 404, so only an existing id reaches the definition read.
      Long id = JuStringUtilities.longOrNull(sid);

      // If the "id" path parameter is not a Long, send a bad request error.
      if (id == null) {
        String msg = String.format("Invalid dashboard id '%s'", sid);
        throw new JuBadRequestException(msg);
      }

      // If the "id" does not exist, send a not found error.
      if (!dao.dashboardExists(id)) {
        String msg = String.format("No dashboard id '%s' found", sid);
        throw new JuNotFoundException(msg);
      }

      // Get the dashboard definition from the repository.
      SageDashboardDefinition result = dao.dashboardDefinition(id);

      // Return the value as JSON string.
      return JuResponseUtilities.setResponseAsJson(res, 200, result);
    };
  }
}
