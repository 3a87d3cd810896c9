/*
 * Starts an embedded Jetty server whose only servlet is Jersey's container, then opens a Swing
 * window that observes the shared CardReader. The port comes from the system property server.port
 * and defaults to 9002. It is printed to standard output together with the HTTP endpoints. The
 * window is created only after server.start() returns; if starting throws, the error is logged and
 * no window appears. A shutdown hook stops the server on JVM exit, but only if it is still
 * running.
 */
package foo.ripoffelectronics.peripherals.cardreader;

import com.sun.jersey.spi.container.servlet.ServletContainer;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

public class App {
    private final ServletHolder servletHolder;
    private final Server server;

    private static final Logger logger = Logger.getLogger(App.class.getName());

    private App() {
        servletHolder = new ServletHolder(ServletContainer.class);
        // Jersey finds resource classes by scanning App's own package, so a class such as
        // CardReaderResource in that package is picked up without being registered by name.
        servletHolder.setInitParameter("com.sun.jersey.config.property.packages", this.getClass().getPackage().getName());

        String port = System.getProperty("server.port", "9002");
        logger.log(Level.INFO, "Using port {0}", port);

        System.out.println("----------------------------------------------------------------------------");
        System.out.println("Use the system property 'server.port' to change the port of the Jetty server");
        System.out.println(String.format("Status of card reader:   GET  http://localhost:%s/cardreader/status", port));
        System.out.println(String.format("Result of card swipe:    GET  http://localhost:%s/cardreader/result", port));
        System.out.println(String.format("Reset card reader:       POST  http://localhost:%s/cardreader/reset", port));
        System.out.println(String.format("Abort payment:           POST  http://localhost:%s/cardreader/abort", port));
        System.out.println(String.format("Wait for payment:        POST  http://localhost:%s/cardreader/waitForPayment (requires an form param named 'amount')", port));
        System.out.println("----------------------------------------------------------------------------");

        // Integer.parseInt throws NumberFormatException for a non-numeric server.port, and that
        // exception leaves the constructor and main before anything has started.
        server = new Server(Integer.parseInt(port));
        Context context = new Context(server, "/", Context.SESSIONS);
        // Mapping "/" inside a context at "/" hands every request to Jersey. For example,
        // /cardreader/status is routed to the resource's "status" path.
        context.addServlet(servletHolder, "/");

        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    // The check means the hook only calls stop on a server that is running, for
                    // example when start failed earlier.
                    if (server.isRunning()) {
                        logger.log(Level.INFO, "Stopping Jetty server");
                        server.stop();
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Error stopping Jetty server", e);
                }
            }
        });
    }

    private void start() {
        try {
            logger.log(Level.INFO, "Starting Jetty server");
            server.start();
            showMainFrame();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error starting Jetty server", e);
        }
    }

    private void showMainFrame() {
        // The frame is built and registered on the Swing event dispatch thread, not on the thread
        // that started Jetty.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MainFrame mainFrame = new MainFrame();
                // Observable calls the frame's update on whichever thread changed the reader's
                // state, which is usually a Jetty request thread and not the event dispatch
                // thread.
                CardReader.getInstance().addObserver(mainFrame);
                mainFrame.setVisible(true);
            }
        });
    }

    public static void main(String[] args) {
        new App().start();
    }
}
