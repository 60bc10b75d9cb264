/*
 * Serves dashboard and content-type definitions from JSON files under a base directory, one file
 * per id, named with a zero-padded number such as dashboards/007.json or content-types/012.json.
 * Listing walks ids upward from 1 and stops at the first missing file. Loading a dashboard parses
 * it, then validates its info, checks each content's configuration against the draft-7 JSON Schema
 * from that content's type file, and checks that every layout reference names a content. Loading a
 * content type only checks that its schema can be built. The base path is the only state, and
 * every call reads the files from disk again.
 */
package br.zendevan.sage.dashboardserver;

import br.zendevan.sage.dashboardserver.api.model.SageDashboardColumn;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardContentTypeDefinition;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardContentTypeInfo;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardDefinition;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardInfo;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardLine;
import br.zendevan.sage.dashboardserver.api.model.SageDashboardSingleContent;

import com.fasterxml.jackson.databind.JsonNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SpecVersion;
import com.networknt.schema.ValidationMessage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import obritix.javautils.sparkserver.utils.JuSparkUtilities;

/**
 * Local repository DAO.
 *
 */
public class LocalRepositoryDao implements IRepositoryDao {

  /**
   * Checked once, in the constructor, to be an existing directory, and used only as the prefix in
   * idToPath, which adds the "/" separator itself.
   */
  private final String basePath;
  private final Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * Default constructor.
   * 
   * @param basePath the base path where the dashboard definitions and content type descriptions are kept.
   */
  public LocalRepositoryDao(String basePath) {
    // A wrong base path fails at startup; files that later vanish are reported per request by
    // checkPath instead.
    File f = new File(basePath);
    if (!f.exists() || !f.isDirectory()) {
      String fmt = "Base path '%s' is not a accessible directory!";
      String err = String.format(fmt, basePath);
      throw new IllegalStateException(err);
    }
    logger.info("Base path: " + basePath);
    this.basePath = basePath;
  }

  @Override
  public List<SageDashboardInfo> dashboardInfos() throws IOException {
    ArrayList<SageDashboardInfo> infos = new ArrayList<>();

    // Ids must run without gaps from 1: with 001, 002 and 004 present, the loop stops at 3 and
    // returns two infos. Each file is fully loaded and validated, so one invalid dashboard makes
    // the whole listing throw.
    for (long id = 1; dashboardExists(id); id++) {
      SageDashboardDefinition definition = dashboardDefinition(id);
      SageDashboardInfo info = definition.getInfo();
      infos.add(info);
    }

    return infos;
  }

  @Override
  public SageDashboardDefinition dashboardDefinition(long id) throws IOException {
    // Repository system path.
    String path = idToPathForDashboard(id);
    // Reports a missing, non-regular or unreadable file as an IOException naming the path, before
    // any read is tried.
    checkPath(path);

    // Load JSON definition.
    byte[] encoded = Files.readAllBytes(Paths.get(path));
    // Decoding uses the JVM's default charset, so non-ASCII text in the file depends on the
    // platform setting.
    String json = new String(encoded, Charset.defaultCharset());
    SageDashboardDefinition definition = JuSparkUtilities.jsonToObject(json, SageDashboardDefinition.class);

    // Validate the dashboard.
    validateDashboardDefinition(id, definition);

    // All done.
    return definition;
  }

  /**
   * Tests existence only, so a directory with that name also counts as present and then fails
   * later in checkPath. Unlike the interface, it declares no IOException.
   */
  @Override
  public boolean dashboardExists(long id) {
    String path = idToPathForDashboard(id);

    File file = Paths.get(path).toFile();
    return file.exists();
  }

  @Override
  public List<SageDashboardContentTypeInfo> contentTypeInfos() throws IOException {
    ArrayList<SageDashboardContentTypeInfo> infos = new ArrayList<>();

    // Same gap-free id rule as dashboardInfos: listing ends at the first missing content-type
    // file, and any invalid one makes it throw.
    for (long id = 1; contentTypeExists(id); id++) {
      SageDashboardContentTypeDefinition definition = contentTypeDefinition(id);
      SageDashboardContentTypeInfo info = definition.getInfo();
      infos.add(info);
    }

    return infos;
  }

  @Override
  public SageDashboardContentTypeDefinition contentTypeDefinition(long id) throws IOException {
    String path = idToPathForContentType(id);
    checkPath(path);

    byte[] encoded = Files.readAllBytes(Paths.get(path));
    String json = new String(encoded, Charset.defaultCharset());

    // Read definition.
    SageDashboardContentTypeDefinition definition =
        JuSparkUtilities.jsonToObject(json, SageDashboardContentTypeDefinition.class);

    // The schema is built only to prove the definition carries one the draft-7 factory accepts; it
    // is then discarded, and validateContent builds it again when it is needed.
    JsonSchema schema = createSchema(id, definition);
    if (schema == null) {
      String err = String.format("No schema for content-type %d", id);
      throw new IOException(err);
    }

    return definition;
  }

  @Override
  public boolean contentTypeExists(long id) {
    String path = idToPathForContentType(id);

    File file = Paths.get(path).toFile();
    return file.exists();
  }

  /*
   * Create a JSON schema from an entry from the schema definition.
   */
  @SuppressWarnings("deprecation")
  private JsonSchema createSchema(long id, SageDashboardContentTypeDefinition definition) throws IOException {

    // Schema definition.
    Object schemaObject = definition.getSchema();
    // A content-type file with no schema entry is rejected here, before any conversion is tried.
    if (schemaObject == null) {
      String fmt = "No schema for content-type loaded as %d";
      String err = String.format(fmt, id);
      throw new IOException(err);
    }

    // Configure schema.
    String schemaText = JuSparkUtilities.objectToJson(schemaObject);
    JsonNode node;
    try {
      node = JuSparkUtilities.jsonToNode(schemaText);
      // Any failure while parsing or compiling the schema is rethrown as an IOException that
      // carries the content-type id and the original message.
      JsonSchemaFactory factory = JsonSchemaFactory.getInstance(SpecVersion.VersionFlag.V7);
      JsonSchema schema = factory.getSchema(node);
      return schema;
    } catch (Exception e) {
      String fmt = "Cannot create schema for content-type loaded as %d\n%s";
      String err = String.format(fmt, id, e.getMessage());
      throw new IOException(err);
    }
  }

  /*
   * Validate the dashboard structure.
   */
  public void validateDashboardDefinition(long id, SageDashboardDefinition definition) throws IOException {
    // Info comes first because the id check needs it; references are checked last, after every
    // content has passed its schema.
    SageDashboardInfo info = definition.getInfo();
    if (info == null) {
      String fmt = "No info for dashboard loaded as %d";
      String err = String.format(fmt, id);
      throw new IOException(err);
    }

    // Validate the dashboard info.
    validateDashboardInfo(id, info);

    // Validate the configuration for each content.
    validateContents(definition);

    // Validate references verifying if all references point to contents.
    validateReferences(definition);
  }

  private void validateDashboardInfo(long id, SageDashboardInfo info) throws IOException {
    Long dashId = info.getId();
    if (dashId == null) {
      String fmt = "No id for dashboard loaded as %d";
      String err = String.format(fmt, id);
      throw new IOException(err);
    }
    // dashId is unboxed, so the ids are compared by value. For example, file 003.json whose info
    // id is 5 fails with "loaded as id 3 (internal id is 5)".
    if (dashId != id) {
      String fmt = "Mismatched ids for dashboard loaded as id %d (internal id is %d)";
      String err = String.format(fmt, id, dashId);
      throw new IOException(err);
    }
    Long syntaxVersion = info.getSyntaxVersion();
    if (syntaxVersion == null) {
      String fmt = "No syntax-version for dashboard loaded as %d";
      String err = String.format(fmt, id);
      throw new IOException(err);
    }
  }

  private void validateContents(SageDashboardDefinition definition) throws IOException {
    // Assumes the definition has a contents map; each map value is validated, in the map's
    // iteration order.
    List<SageDashboardSingleContent> contents = getAllContents(definition);
    for (SageDashboardSingleContent content : contents) {
      validateContent(content);
    }
  }

  private void validateContent(SageDashboardSingleContent content) throws IOException {
    // Get information about the content type.
    Long typeId = content.getTypeId();
    if (typeId == null) {
      String title = content.getTitle() == null ? "<???>" : content.getTitle();
      String fmt = "No type-id for content '%s'";
      String err = String.format(fmt, title);
      throw new IOException(err);
    }

    // Safe to unbox now, because a null typeId was rejected just above.
    long tid = typeId;

    // Get the content type definition.
    SageDashboardContentTypeDefinition typeDefinition = contentTypeDefinition(tid);
    JsonSchema schema = createSchema(tid, typeDefinition);

    // Validate the content against the schema.
    Object configuration = content.getConfiguration();
    String cnf = JuSparkUtilities.objectToJson(configuration);
    JsonNode jsonNode = JuSparkUtilities.jsonToNode(cnf);

    // The "Bad configuration" IOException thrown inside this try is caught by the catch below, so
    // the caller sees a "Cannot validate configuration" message with the first text embedded in
    // it.
    try {
      Set<ValidationMessage> validationMessages = schema.validate(jsonNode);
      boolean success = validationMessages.isEmpty();
      if (!success) {
        Iterator<ValidationMessage> iterator = validationMessages.iterator();
        String msg = "";
        // Only the first validation message, in the set's iteration order, goes into the error
        // text.
        if (iterator.hasNext()) {
          ValidationMessage next = iterator.next();
          msg += next.getMessage() + "\n";
        }
        String title = content.getTitle();
        String fmt = "Bad configuration for content '%s' (type-id %d)\n%s";
        String err = String.format(fmt, title, tid, msg);
        throw new IOException(err);
      }
    } catch (Exception e) {
      String msg = e.getMessage();
      String title = content.getTitle() != null ? content.getTitle() : "<???>";
      String fmt = "Cannot validate configuration for content-type %d (content '%s')\n%s";
      String err = String.format(fmt, tid, title, msg);
      throw new IOException(err);
    }
  }

  /**
   * Copies the values so the caller gets a list rather than a view of the map.
   */
  private List<SageDashboardSingleContent> getAllContents(SageDashboardDefinition definition) {
    Collection<SageDashboardSingleContent> contents = definition.getContents().values();
    return new ArrayList<>(contents);
  }

  /**
   * Checks only that each reference exists: contents that nothing references, and references that
   * repeat, both pass.
   */
  private void validateReferences(SageDashboardDefinition definition) throws IOException {
    // Get all references in the dashboard's layout.
    List<String> refs = getContentRefs(definition);
    Map<String, SageDashboardSingleContent> contentsMap = definition.getContents();
    for (String ref : refs) {
      if (!contentsMap.containsKey(ref)) {
        String fmt = "Unknown reference to content: '%s'";
        String err = String.format(fmt, ref);
        throw new IOException(err);
      }
    }
  }

  /**
   * Assumes the layout is present. Top-level lines are walked before top-level columns, and a null
   * list is skipped.
   */
  private List<String> getContentRefs(SageDashboardDefinition definition) {
    List<String> refs = new ArrayList<>();
    List<SageDashboardLine> lines = definition.getLayout().getLines();
    if (lines != null) {
      lines.forEach(l -> getContentRefs(refs, l));
    }
    List<SageDashboardColumn> columns = definition.getLayout().getColumns();
    if (columns != null) {
      columns.forEach(c -> getContentRefs(refs, c));
    }
    return refs;
  }

  /**
   * Lines and columns nest inside each other, and the two overloads recurse into each other until
   * an element has no nested lists. Within each element, nested references are added first, then
   * the single reference, then the stack entries.
   */
  private void getContentRefs(List<String> refs, SageDashboardLine line) {
    List<SageDashboardColumn> columns = line.getColumns();
    if (columns != null) {
      columns.forEach(c -> getContentRefs(refs, c));
    }
    String contentReference = line.getSingleContentReference();
    if (contentReference != null) {
      refs.add(contentReference);
    }
    List<String> stackRefs = line.getStack();
    if (stackRefs != null) {
      refs.addAll(stackRefs);
    }
  }

  private void getContentRefs(List<String> refs, SageDashboardColumn column) {
    List<SageDashboardLine> lines = column.getLines();
    if (lines != null) {
      lines.forEach(l -> getContentRefs(refs, l));
    }
    String contentReference = column.getSingleContentReference();
    if (contentReference != null) {
      refs.add(contentReference);
    }
    List<String> stackRefs = column.getStack();
    if (stackRefs != null) {
      refs.addAll(stackRefs);
    }
  }

  private String idToPathForDashboard(long id) {
    return idToPath("dashboards", id);
  }

  private String idToPathForContentType(long id) {
    return idToPath("content-types", id);
  }

  /**
   * Example: basePath "/data", "dashboards" and id 7 give "/data/dashboards/007.json"; ids of 1000
   * or more print all their digits, so 1234 gives "1234.json".
   */
  private String idToPath(String dirName, long id) {
    String path = String.format("%s/%s/%03d.json", basePath, dirName, id);
    return path;
  }

  /**
   * Checks run in order from existence to regular file to readability, so the message names the
   * first check that fails.
   */
  private void checkPath(String path) throws IOException {
    File file = Paths.get(path).toFile();
    if (!file.exists()) {
      String fmt = "File not found: %s";
      String err = String.format(fmt, path);
      throw new IOException(err);
    }
    if (!file.isFile()) {
      String fmt = "Path is not a regular file: %s";
      String err = String.format(fmt, path);
      throw new IOException(err);
    }
    if (!file.canRead()) {
      String fmt = "Path is not readable: %s";
      String err = String.format(fmt, path);
      throw new IOException(err);
    }
  }

}
