package icpc.challenge.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * An applet for viewing challenge run traces.
 * Applet configuration parameters (codebase is the server):
 * traceFile =  url of the trace file, relative to the codebase.
 * redPart   =  description of the red part.
 * bluePart  =  description of the blue part.
 * For instance, <param name="traceFile" value="trace.xml.gz"/>
 */
public class PlayerApplet extends JApplet {

    View2D view;

    /**
     * getParameter gives null for a parameter that is missing from the page. The label texts and
     * the trace name are used exactly as read.
     */
    public void start() {
        final String traceName = getParameter("traceFile");
        final String redPart = getParameter("redPart");
        final String bluePart = getParameter("bluePart");

        // invokeAndWait blocks until the Swing components are built, so view is assigned before
        // view.ready() runs below on this thread.
        try {
            // Init the UI on the event dispatch thread.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Set the layout.
                    getContentPane().setLayout(new BorderLayout());
                    // The red and blue parts at the top.
                    JPanel topPanel = new JPanel();
                    topPanel.setLayout(new BorderLayout());
                    JLabel stateRedLabel = new JLabel(redPart, JLabel.LEFT);
                    stateRedLabel.setForeground(Color.RED);
                    topPanel.add(stateRedLabel, BorderLayout.WEST);
                    JLabel stateBlueLabel = new JLabel(bluePart, JLabel.RIGHT);
                    stateBlueLabel.setForeground(Color.BLUE);
                    topPanel.add(stateBlueLabel, BorderLayout.EAST);
                    // The view in the center.
                    view = new View2D(1.0, null, false);
                    getContentPane().add(topPanel, BorderLayout.NORTH);
                    getContentPane().add(view.getTopComponent(), BorderLayout.CENTER);                    
                }
            });
        } catch (Exception ex) {
            // Ignore.
        }

        // The view is ready.
        view.ready();

        // Play the trace.
        new Thread() {
            // The trace is fetched and played on its own thread, so start() returns and the
            // download does not block the applet or the event dispatch thread.
            public void run() {
                try {
                    // The trace name is appended as plain text to the codebase. The file must be
                    // gzip-compressed, or GZIPInputStream fails and the error is only printed.
                    URL url = new URL(getCodeBase().toString() + traceName);
                    try (InputStream urlStream = url.openStream()) {
                        GZIPInputStream gzipStream = new GZIPInputStream(urlStream);
                        TracePlayer.playTrace(view, gzipStream, false);
                    }
                } catch (Exception ex) {
                    System.err.println(ex);
                }
            }
        }.start();
    }
}
