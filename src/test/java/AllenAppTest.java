/*
 * Tests that start the program through AllenFrame.start, take the one new frame and its first
 * child, then drive the menu, dialogs and mouse by dispatching events on the event dispatch
 * thread. Results are read back as screen pixels through a Robot, relative to that child's screen
 * position. start sets robot, frame and applet before every test, and the helpers rely on all
 * three. Each action waits for its listener and then for the queue to drain, so repaints land
 * before pixels are read.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.*;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.*;
import java.util.List;
import org.junit.jupiter.api.*;

/** Each test starts the program as main does and works it through its menu, dialogs and mouse. */
class AllenAppTest {
    /**
     * Tests compare colours with exact equality, so the program must paint exactly these RGB
     * values; CYAN is not Color.cyan.
     */
    static final Color YELLOW = Color.yellow, CYAN = new Color(200, 255, 255);
    Robot robot;
    Frame frame;
    Component applet;

    @BeforeEach
    void start() throws Exception {
        robot = new Robot();
        // Taking a snapshot of the existing frames lets the loop below pick out the frame start
        // creates; if several appear, the last in getFrames order is kept.
        Set<Frame> before = new HashSet<>(Arrays.asList(Frame.getFrames()));
        AllenFrame.start("Allen App Java Application");
        for (Frame f : Frame.getFrames()) if (!before.contains(f)) frame = f;
        applet = frame.getComponent(0);
        // A yellow pixel at (5, 5) shows the background has really reached the screen, not just
        // that the frame is visible.
        waitFor(() -> frame.isShowing() && YELLOW.equals(pixel(5, 5)));
        robot.waitForIdle();
        robot.delay(300); // lets the first paint finish so it can't wipe a drawing
    }

    @AfterEach
    void stop() {
        frame.dispose();
    }

    void waitFor(java.util.function.BooleanSupplier condition) {
        // Polls at most 100 times, 50 ms apart, so about five seconds; the assertion then fails if
        // the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) robot.delay(50);
        assertTrue(condition.getAsBoolean());
    }

    MenuItem item(String label) {
        // Only the first menu is searched, and an absent label fails the test with that label as
        // the message.
        Menu m = frame.getMenuBar().getMenu(0);
        for (int i = 0; i < m.getItemCount(); i++)
            if (m.getItem(i).getLabel().equals(label)) return m.getItem(i);
        throw new AssertionError(label);
    }

    /**
     * The event is built once, with the label as its command. MenuItem is not a Component, so it
     * needs its own dispatchEvent branch.
     */
    static Runnable action(Object source, String command) {
        ActionEvent e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
        return () -> {
            if (source instanceof MenuItem) ((MenuItem) source).dispatchEvent(e);
            else ((Component) source).dispatchEvent(e);
        };
    }

    void fire(Object source, String command) throws Exception {
        // invokeAndWait blocks until the listener returns on the dispatch thread; waitForIdle then
        // lets the repaint it queued run.
        EventQueue.invokeAndWait(action(source, command));
        robot.waitForIdle();
    }

    void menu(String label) throws Exception {
        fire(item(label), label);
    }

    Dialog dialog(String title) {
        // Each window the frame owns is cast to Dialog. The dialogs exist from start, so they can
        // be found before they are shown.
        for (Window w : frame.getOwnedWindows())
            if (((Dialog) w).getTitle().equals(title)) return (Dialog) w;
        throw new AssertionError(title);
    }

    /** The components inside c, at every depth. */
    static List<Component> all(Container c) {
        // Pre-order, depth first, so results follow the container tree order that labels and
        // button rely on.
        List<Component> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            found.add(k);
            if (k instanceof Container) found.addAll(all((Container) k));
        }
        return found;
    }

    static Button button(Container c, String label) {
        // The first match in tree order wins; none found throws NoSuchElementException.
        return all(c).stream().filter(k -> k instanceof Button && ((Button) k).getLabel().equals(label))
                .map(k -> (Button) k).findFirst().orElseThrow();
    }

    static List<String> labels(Container c) {
        return all(c).stream().filter(k -> k instanceof Label).map(k -> ((Label) k).getText()).toList();
    }

    Color pixel(int x, int y) {
        Point p = applet.getLocationOnScreen();
        return robot.getPixelColor(p.x + x, p.y + y);
    }

    static boolean near(Color a, Color b, int tolerance) {
        // The tolerance is inclusive per channel, e.g. (45, 60, 200) is near (40, 60, 200) at
        // tolerance 8.
        return Math.abs(a.getRed() - b.getRed()) <= tolerance
                && Math.abs(a.getGreen() - b.getGreen()) <= tolerance
                && Math.abs(a.getBlue() - b.getBlue()) <= tolerance;
    }

    /** Whether any pixel in the area from (x, y), w by h, has the colour. */
    boolean drawn(int x, int y, int w, int h, Color c) {
        // Reads w times h pixels one by one and stops at the first match; drawn(148, 79, 5, 3, …)
        // checks 15 pixels.
        for (int i = x; i < x + w; i++)
            for (int j = y; j < y + h; j++) if (c.equals(pixel(i, j))) return true;
        return false;
    }

    @Test
    void startOpensWindowWithActivitiesMenu() {
        assertEquals("Allen App Java Application", frame.getTitle());
        Menu m = frame.getMenuBar().getMenu(0);
        assertEquals("Activities", m.getLabel());
        String[] labels = {"Cyan", "Yellow...", "Beep", "Box", "Picture", "Circle", "Info..."};
        // Character i is item i's shortcut key, and a space means none, so only "Yellow..." has no
        // shortcut.
        String keys = "A CDEFG";
        assertEquals(labels.length, m.getItemCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], m.getItem(i).getLabel());
            MenuShortcut s = m.getItem(i).getShortcut();
            assertEquals(keys.charAt(i), s == null ? ' ' : (char) s.getKey());
        }
        assertEquals(YELLOW, applet.getBackground());
    }

    @Test
    void cyanSetsBackgroundAndWipesDrawings() throws Exception {
        menu("Box");
        assertEquals(Color.black, pixel(10, 30));
        menu("Cyan");
        assertEquals(CYAN, applet.getBackground());
        // The repaint after Cyan is asynchronous, so the wiped pixel is polled rather than read
        // once.
        waitFor(() -> CYAN.equals(pixel(10, 30)));
    }

    @Test
    void yellowDialogYesRestoresAndNoOnlyCloses() throws Exception {
        menu("Cyan");
        Dialog d = dialog("Your Wish is our command.");
        menu("Yellow...");
        assertTrue(d.isVisible());
        assertFalse(d.isModal());
        assertTrue(labels(d).contains("Restore Yellow Background?"));
        // No only hides the dialog and leaves the background cyan.
        fire(button(d, "No"), "No");
        assertFalse(d.isVisible());
        assertEquals(CYAN, applet.getBackground());
        menu("Yellow...");
        fire(button(d, "Yes"), "Yes");
        assertFalse(d.isVisible());
        assertEquals(YELLOW, applet.getBackground());
    }

    @Test
    void beepRuns() throws Exception {
        // Sound cannot be checked, so the test asserts one listener and that firing it throws
        // nothing.
        assertEquals(1, item("Beep").getActionListeners().length);
        menu("Beep");
    }

    @Test
    void boxDrawsRectangle() throws Exception {
        menu("Box");
        // Black corners at (10, 10) and (100, 60), with yellow inside and just past the corner,
        // mean an outline rather than a filled box.
        assertEquals(Color.black, pixel(10, 10));
        assertEquals(Color.black, pixel(100, 60));
        assertEquals(YELLOW, pixel(50, 30));
        assertEquals(YELLOW, pixel(101, 61));
    }

    @Test
    void pictureDrawsPictureJpg() throws Exception {
        menu("Picture");
        Color placeholder = new Color(40, 60, 200);
        waitFor(() -> near(pixel(160, 145), placeholder, 8));
        assertTrue(near(pixel(100, 100), placeholder, 8));
        // Yellow at (99, 99) and the colour at (100, 100) place the image's top-left corner at
        // (100, 100).
        assertEquals(YELLOW, pixel(99, 99));
    }

    @Test
    void circleDrawsGreenCircle() throws Exception {
        menu("Circle");
        // The edges near y 80 and x 50 and 250, with yellow at (150, 180), fit an unfilled circle
        // of radius about 100 around that centre. Small windows allow for a pixel of rounding.
        assertTrue(drawn(148, 79, 5, 3, Color.green)); // top
        assertTrue(drawn(49, 178, 3, 5, Color.green)); // left
        assertTrue(drawn(248, 178, 4, 5, Color.green)); // right
        assertEquals(YELLOW, pixel(150, 180));
    }

    @Test
    void infoShowsScreenAndAppletSizeUntilOk() throws Exception {
        Dialog d = dialog("Data on Screen and Current ViewPort.");
        // Showing a modal dialog blocks its listener until the dialog closes, so invokeAndWait
        // would hang the test thread here.
        EventQueue.invokeLater(action(item("Info..."), "Info...")); // the modal dialog blocks
        waitFor(d::isShowing);
        assertTrue(d.isModal());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        assertEquals(List.of("Size of the screen and the window in pixels:",
                "screen's length = " + screen.width + ", screen's height = " + screen.height,
                "window's length = " + applet.getWidth() + ", window's height = " + applet.getHeight()),
                labels(d));
        fire(button(d, "OK"), "OK");
        waitFor(() -> !d.isVisible());
    }

    void click(int x, int y, int modifiers, int button) throws Exception {
        // Builds a single click with no popup trigger and dispatches it straight to the applet,
        // bypassing the real mouse.
        EventQueue.invokeAndWait(() -> applet.dispatchEvent(new MouseEvent(applet,
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, x, y, 1, false, button)));
        robot.waitForIdle();
    }

    @Test
    void clicksWriteLeftOrRightLabel() throws Exception {
        click(300, 300, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        // The text sits in the 10 rows just above the click point.
        assertTrue(drawn(300, 290, 40, 10, Color.black));
        click(300, 400, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
        assertTrue(drawn(300, 390, 60, 10, Color.red));
        assertFalse(drawn(300, 390, 60, 10, Color.black));
        // with another modifier held, a right click takes the plain branch
        click(300, 200, InputEvent.BUTTON3_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON3);
        assertTrue(drawn(300, 190, 40, 10, Color.black));
        assertFalse(drawn(300, 190, 60, 10, Color.red));
    }

    @Test
    @SuppressWarnings("removal")
    void closingDisposesFrameAndExitsWithZero() throws Exception {
        // A one-element array lets the anonymous class record the exit status; -1 remains if exit
        // is never called.
        int[] status = {-1};
        // Every permission is allowed, but exit is turned into an exception so the test JVM
        // survives.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}

            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            EventQueue.invokeAndWait(() ->
                    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        } catch (InvocationTargetException expected) {
            assertInstanceOf(SecurityException.class, expected.getCause());
        } finally {
            // The security manager is removed even on failure, so later code can exit normally.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        // No longer displayable shows that the frame was disposed before exit was called.
        assertFalse(frame.isDisplayable());
    }
}
