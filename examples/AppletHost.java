// Stands in for the applet host (a browser or applet viewer), which can't be had here: it gives
// PlayerApplet its code base and parameters, puts it in a frame and calls start(), and no more.
// Run against the built classes: java -cp target/classes examples/AppletHost.java TRACE.gz [RED BLUE]

import icpc.challenge.view.PlayerApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

public class AppletHost {

    public static void main(String[] args) throws Exception {
        File trace = new File(args[0]).getAbsoluteFile();
        URL codeBase = trace.getParentFile().toURI().toURL();
        String redPart = args.length > 1 ? args[1] : "Red";
        String bluePart = args.length > 2 ? args[2] : "Blue";

        PlayerApplet applet = new PlayerApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) {}
            public String getParameter(String name) {
                switch (name) {
                    case "traceFile": return trace.getName();
                    case "redPart": return redPart;
                    case "bluePart": return bluePart;
                    default: return null;
                }
            }
        });

        JFrame frame = new JFrame("Applet host");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(applet);
        frame.setSize(960, 680);
        frame.setVisible(true);
        applet.start();
    }
}
