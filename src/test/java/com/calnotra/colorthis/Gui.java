/*
 * Shared helpers for the Swing tests. onEdt runs code on the event thread and rethrows its
 * exception on the test thread, waitFor polls a condition every 50 ms for up to 20 seconds, and
 * dialog and find use these to locate showing dialogs by title and components by type and
 * predicate. click queues the button press so that a modal dialog it opens cannot block the test.
 * start closes every window and builds a controller over cleared settings, showPhoto hands it a
 * painted 400 by 300 photo, and field reads private fields by reflection.
 */
package com.calnotra.colorthis;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/** Test helpers: the event thread, windows and buttons, a fresh controller, a test photo. */
final class Gui {
    private Gui() {
    }

    /**
     * The call runs through invokeAndWait, and any exception it throws is caught on the event
     * thread and rethrown here, so the test fails with it. This must not be called from the event
     * thread itself, where invokeAndWait throws an Error.
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    static void later(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * The condition is checked first, so one that already holds returns at once. Otherwise it is
     * checked again every 50 ms, and after 20 seconds fail throws an AssertionError naming what
     * was awaited.
     */
    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(() -> condition.getAsBoolean())) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** Waits for a showing dialog with the given title. */
    static JDialog dialog(String title) throws Exception {
        AtomicReference<JDialog> found = new AtomicReference<>();
        // The reference keeps its value across polls, and if several matching dialogs show, the
        // last one in getWindows order wins.
        waitFor("dialog " + title, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    found.set((JDialog) w);
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Counts at once without waiting, so a test expecting zero should first pause or wait for the
     * state it checks.
     */
    static long showingDialogs(String title) {
        long n = 0;
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                n++;
        return n;
    }

    /**
     * The search is depth-first in component order. A component is tested before its children, the
     * first match is returned, and null is returned when nothing matches.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container) {
                T inner = find((Container) c, type, test);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    /** Clicks the button with that text, later on the event thread, so a modal dialog may open. */
    static void click(Container root, String text) throws Exception {
        // The component tree is searched on the event thread; a missing button fails the test
        // before anything is queued.
        AbstractButton button = onEdt(() -> find(root, AbstractButton.class, b -> text.equals(b.getText())));
        if (button == null)
            fail("no button " + text);
        // Returns before the click has run, so callers wait for its effects with waitFor or
        // dialog.
        later(button::doClick);
    }

    /** A controller as Main makes it, with fresh settings and no help hints. */
    static MainController start(String installDir) throws Exception {
        // Leftover windows from an earlier controller are closed so that they can't answer later
        // dialog lookups.
        closeAll();
        // Settings are cleared and help is turned off before the constructor receives them; the
        // tests read stored settings back through new AppModel instances.
        AppModel settings = new AppModel();
        settings.clearAll();
        settings.setShowHelp(false);
        return onEdt(() -> new MainController(settings, installDir));
    }

    /** Shows the photo as a paste or drop would. */
    static void showPhoto(MainController controller) throws Exception {
        onEdt(() -> {
            controller.setImage(photo());
            return null;
        });
    }

    static ImagePipeline pipeline(MainController controller) {
        // Throws an AssertionError through field if the controller's own class has no field of
        // that name.
        return (ImagePipeline) field(controller, "pipeline");
    }

    static void closeAll() throws Exception {
        onEdt(() -> {
            // Every window is disposed, including those left by earlier tests and dialogs still
            // showing.
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    /** A bluish photo with a dark red disc and a dark green block. */
    static BufferedImage photo() {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x88aacc));
        g.fillRect(0, 0, 400, 300);
        g.setColor(new java.awt.Color(0xaa3322));
        g.fillOval(50, 80, 140, 140);
        g.setColor(new java.awt.Color(0x226633));
        g.fillRect(230, 60, 130, 180);
        g.dispose();
        return image;
    }

    static File photoFile(Path dir, String name) throws Exception {
        File file = dir.resolve(name).toFile();
        ImageIO.write(photo(), "png", file);
        return file;
    }

    static String readLog(Path log) throws Exception {
        // A log that does not exist yet reads as an empty string, so polling loops keep waiting
        // instead of failing.
        return Files.exists(log) ? Files.readString(log) : "";
    }

    static java.util.List<JSlider> sliders(MainFrame frame) {
        java.util.List<JSlider> list = new java.util.ArrayList<>();
        // The predicate adds each slider and returns !true, which is false, so find never stops
        // early and the list gathers every JSlider in tree order.
        find(frame.getContentPane(), JSlider.class, s -> !list.add(s));
        return list;
    }

    /**
     * getDeclaredField looks only in the target's own class and not in superclasses; any
     * reflection failure becomes an AssertionError that fails the test.
     */
    static Object field(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
