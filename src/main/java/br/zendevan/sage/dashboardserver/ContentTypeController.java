package br.zendevan.sage.dashboardserver;

import br.zendevan.sage.dashboardserver.api.model.SageDashboardContentTypeDefinition;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardContentTypeInfo;

import java.util.List;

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
 * Implementation of the API track CONTENT-TYPE info.
 *
 */
public class ContentTypeController extends JuController {

  /**
   * Repository the handlers read from; it is set once at construction.
   */
  private final IRepositoryDao dao;

  /**
   * Default constructor.
   * 
   * @param dao the repository DAO.
   */
  public ContentTypeController(IRepositoryDao dao) {
    this.dao = dao;

    getLogger().info("DAO: " + dao.getClass().getSimpleName());

    // Both routes hang off this prefix: the empty path lists all content types, and ":id" returns
    // one definition.
    setPathPrefix("content-types");
    addEndpoint(JuVerb.GET, "", contentTypeInfos());
    addEndpoint(JuVerb.GET, ":id", contentTypeDefinition());
  }

  /**
   * Lists the info of every content type the repository can load; the list may be empty.
   */
  public JuIFunction<String> contentTypeInfos() {
    return (Request req, Response res) -> {

      // Get a list of content-type infos.
      List<SageDashboardContentTypeInfo> result = dao.contentTypeInfos();

      // Return the value as JSON string.
      return JuResponseUtilities.setResponseAsJson(res, 200, result);
    };
  }

  public JuIFunction<String> contentTypeDefinition() {
    return (Request req, Response res) -> {

      // Get the content-type "id" path parameter from the request.
      String sid = JuRequestUtilities.getRequestParameter(req, "id", true);
      // Text that is not a long integer becomes null. The checks below run in order: bad text
      // gives a 400, then an unknown id gives a 404, so only an existing id reaches the definition
      // read.
      Long id = JuStringUtilities.longOrNull(sid);

      // If the "id" path parameter is not a long integer, send a bad request error.
      if (id == null) {
        // The raw text is echoed back, since there is no numeric value to show.
        String msg = String.format("Invalid content-type id '%s'", sid);
        throw new JuBadRequestException(msg);
      }

      // If the "id" does not exist, send a not found error.
      if (!dao.contentTypeExists(id)) {
        String msg = String.format("No content-type id '%s' found", sid);
        throw new JuNotFoundException(msg);
      }

      // Get the content-type definition from the repository.
      SageDashboardContentTypeDefinition result = dao.contentTypeDefinition(id);

      // Return the value as JSON string.
      return JuResponseUtilities.setResponseAsJson(res, 200, result);
    };
  }

}
