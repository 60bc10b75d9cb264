package br.zendevan.sage.dashboardserver;

import obritix.javautils.sparkserver.standard.JuServer;

/**
 * Starts the Sage dashboard server on a local repository folder.
 *
 */
public class DashboardServer {

  /**
   * Main entry point.
   * 
   * @param args the repository folder as the first argument.
   * @throws Exception if the server cannot start.
   */
  public static void main(String[] args) throws Exception {
    // The first argument is required: with none, args[0] throws before any controller is added.
    IRepositoryDao dao = new LocalRepositoryDao(args[0]);

    JuServer server = JuServer.getInstance();
    // Both controllers are given the same repository reader.
    server.addController(new DashboardController(dao));
    server.addController(new ContentTypeController(dao));
    server.start();
  }

}
