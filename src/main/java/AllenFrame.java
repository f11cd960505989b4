/*
 * Runs the applet as a standalone program: main builds a frame and passes it to the applet so init
 * can attach its menu bar, then shows the frame.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class AllenFrame extends Frame {
    WindowListener closer = new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            AllenFrame.this.dispose();
            // Closing the window ends the whole program.
            System.exit(0);
        }
    };

    public static void start (String appName) {
        AllenFrame f = new AllenFrame(appName);
        AllenApp applet = new AllenApp(f);
        applet.init();
        applet.start();
        // Because init has already resized the applet to 640 by 480, the frame later takes that
        // size, overriding pack.
        Dimension appletSize = applet.getSize();
        f.add("Center", applet);
        f.pack();
        f.setSize(appletSize);
        f.setVisible(true);
    }

    public AllenFrame(String appName) {
        super(appName);
        addWindowListener(closer);
    }

    public static void main(String[] args) {
        AllenFrame.start("Allen App Java Application");
    }
}
