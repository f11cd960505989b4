import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * An applet run inside an application frame rather than a browser. AllenFrame builds it, calls
 * init and start by hand, and then adds it to the frame.
 */
public class AllenApp extends Applet {
    private Frame myFrame; // the application's frame window
    private Menu activitiesMenu;
    private Dialog yellowDialog;
    private Dialog infoDialog;
    private Panel infoPanel;
    private Label windowSize;
    private Toolkit myToolkit;
    private Image image;

    /** This is an inner class defined below. It listens for
     actions from the menu item that sets the background
     to cyan. */
    class CyanListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setBackground(new Color(200, 255, 255)); // cyanish
            // Repainting also wipes anything drawn through getGraphics, such as boxes, circles and
            // click labels.
            repaint();
        }
    }

    /** This action listener presents a dialog box asking
     whether to restore the yellow background. */
    class YellowListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // This dialog is modeless, so the menu stays usable while it is open.
            yellowDialog.setVisible(true);
        }
    }

    /** This action listener just does a beep */
    class BeepListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            myToolkit.beep();
        }
    }

    /** This draws a box directly on the window. The drawing
     * is not kept and goes away on the next repaint.
     */
    class BoxListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Graphics g = getGraphics();
            g.drawRect(10, 10, 90, 50);
            g.dispose();
        }
    }

    /** This draws the picture directly, so it is also lost on the next repaint. */
    class PictureListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Graphics g = getGraphics();
            // If the image has not finished loading, this draws nothing or only part of it.
            // Because the applet is the observer, imageUpdate draws it again once it is complete.
            g.drawImage(image, 100, 100, AllenApp.this);
            g.dispose();
        }
    }

    /**
     * Draws a circle of radius 100 whose bounding square starts at (50, 80), so its centre is at
     * (150, 180). Like the box, it is lost on the next repaint.
     */
    class CircleListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Graphics g = getGraphics();
            g.setColor(Color.green);
            g.drawOval(50, 80, 200, 200);
            g.dispose();
        }
    }

    /** To execute this, action listener first determines
     the bounding rectangle of the applet, puts its size
     on a label in the info dialog and shows the dialog. */
    class InfoListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // This reads the applet's current size inside the frame, so the label changes after a
            // resize.
            Rectangle r = getBounds();// bounding rect. of the applet
            windowSize.setText("window's length = " +
                    r.width + ", window's height = " +
                    r.height);
            // infoDialog is modal, so this call returns only after OK hides it.
            infoDialog.setVisible(true);
        }
    }

    class OkListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            infoDialog.setVisible(false);
        }
    }

    class YesListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            yellowDialog.setVisible(false);
            setBackground(Color.yellow); // restore yellow
            repaint();
        }
    }

    class NoListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            yellowDialog.setVisible(false);
        }
    }

    /**
     * The class is static and has no outer instance, so it keeps its own reference to the applet
     * for drawing.
     */
    static class MouseWatcher extends MouseAdapter {
        private AllenApp allenApp;

        public void mouseClicked(MouseEvent e) {
            Graphics g = allenApp.getGraphics();
            int x = e.getX();
            int y = e.getY();
            // Exact equality means a right click matches only when no other modifier key is held.
            // Anything else takes the plain branch.
            if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
                g.setFont(new Font("Serif", Font.ITALIC, 10));
                g.setColor(Color.red);
                // The text baseline is at y, so the label sits just above the click point.
                g.drawString("Right Click at:" + "(" + x + "," + y + ")", x, y);
            } else g.drawString("Left Click", x, y);
            g.dispose();
        } // mouseClicked

        MouseWatcher(AllenApp app) {
            this.allenApp = app;
        }

    } // end of MouseWatcher class

    /**
     * Constructor
     */
    public AllenApp(Frame f) {
        // The frame must be set here because init reads and changes its menu bar.
        myFrame = f;
    } /* AllenApp */

    /**
     ********** Beginning of init() method
     * @effects Here is where all the creating of the menus
     * and dialog windows is done.
     */
    public void init() {
        // AllenFrame reads this size after init to size the whole frame.
        resize(640, 480);
        setBackground(Color.yellow);

        // first, get the frame's menubar
        MenuBar mb = myFrame.getMenuBar();

        // Reuse an existing menu bar so its menus are kept alongside Activities.
        if (mb == null) {
            // the frame has no menu bar yet
            mb = new MenuBar(); // so create one
            myFrame.setMenuBar(mb);
        } // if

        activitiesMenu = new Menu("Activities");
        mb.add(activitiesMenu);

        MenuItem miCyan = new MenuItem("Cyan", new MenuShortcut('A'));
        activitiesMenu.add(miCyan);
        miCyan.addActionListener(new CyanListener());

        MenuItem miYellow = new MenuItem("Yellow...");
        activitiesMenu.add(miYellow);
        miYellow.addActionListener(new YellowListener());

        MenuItem miBeep = new MenuItem("Beep", new MenuShortcut('C'));
        activitiesMenu.add(miBeep);
        miBeep.addActionListener(new BeepListener());

        MenuItem miBox = new MenuItem("Box", new MenuShortcut('D'));
        activitiesMenu.add(miBox);
        miBox.addActionListener(new BoxListener());

        MenuItem miPicture = new MenuItem("Picture", new MenuShortcut('E'));
        activitiesMenu.add(miPicture);
        miPicture.addActionListener(new PictureListener());

        MenuItem miCircle = new MenuItem("Circle", new MenuShortcut('F'));
        activitiesMenu.add(miCircle);
        miCircle.addActionListener(new CircleListener());

        MenuItem miInfo = new MenuItem("Info...", new MenuShortcut('G'));
        activitiesMenu.add(miInfo);
        miInfo.addActionListener(new InfoListener());

        yellowDialog =
                new Dialog(myFrame, "Your Wish is our command.", false);
        yellowDialog.setSize(200, 100);
        yellowDialog.setLocation(50, 50); // left upper corner of window
        yellowDialog.add("Center", new Label("Restore Yellow Background?"));

        Panel buttonPanel = new Panel();
        yellowDialog.add("South", buttonPanel);
        Button yes = new Button("Yes");
        yes.addActionListener(new YesListener());
        Button no = new Button("No");
        no.addActionListener(new NoListener());
        // A Panel uses FlowLayout, which ignores these position names. The buttons appear in the
        // order they are added.
        buttonPanel.add("West", yes);
        buttonPanel.add("East", no);

        infoDialog =
                new Dialog(myFrame, "Data on Screen and Current ViewPort.", true);
        infoDialog.setLocation(50, 50);
        infoPanel = new Panel();
        infoPanel.setFont(
                new Font("SansSerif", Font.PLAIN, 9));
        infoDialog.add(infoPanel);
        // The same applies here: the three labels flow in the order they are added.
        infoPanel.add("North", new Label("Size of the screen and the window in pixels:"));
        // BeepListener and the image loading depend on this assignment.
        myToolkit = getToolkit();
        Dimension d  = myToolkit.getScreenSize();
        String s = "screen's length = " +
                d.width + ", screen's height = " +
                d.height;
        infoPanel.add("Center", new Label(s));
        FontMetrics fm = infoPanel.getFontMetrics(infoPanel.getFont());

        // The width fits only the screen line plus a 20 pixel margin. For example, a 250 pixel
        // string gives a 270 by 100 dialog.
        infoDialog.setSize(20 + fm.stringWidth(s), 100);

        // InfoListener fills this in each time before showing the dialog.
        windowSize = new Label("");
        infoPanel.add("South", windowSize);
        Button ok = new Button("OK");
        infoDialog.add("South", ok);
        ok.addActionListener(new OkListener());
        addMouseListener(new MouseWatcher(this));
        // This returns at once. The file name is relative to the working directory, and loading
        // proceeds as the image is drawn.
        image = myToolkit.getImage("picture.jpg");
    } /* End of init() method */

    public boolean imageUpdate(Image img,
                               int infoflags, int x, int y,
                               int width, int height) {
        // Only a complete image is drawn. Partial-load updates cause no repaint, since this
        // replaces the inherited handling.
        if ((infoflags & ALLBITS) != 0) {
            Graphics g = getGraphics();
            g.drawImage(img, 100, 100, this);
            g.dispose();
        }
        return true;
    } /* imageUpdate */
} /* AllenApp */
