/*
 * Drives the main window and its dialogs through JUnit using the shared Gui helpers: each test
 * starts a controller, reads or clicks Swing components through onEdt, later, find, dialog and
 * click, and closeAll runs after every test. ExitTrap turns System.exit into a SecurityException
 * so the exit status can be asserted without ending the JVM. The tests cover the startup toolbar
 * and sliders, window bounds kept in settings across controllers, the clear argument, the Quit
 * item, the registration dialog refusing a code, and the about dialog.
 */
package com.calnotra.colorthis;

import static com.calnotra.colorthis.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.nio.file.Path;
import java.security.Permission;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /** Throws where the program calls System.exit, with the status. */
    static final class ExitTrap extends SecurityManager {
        /**
         * Stays null until checkExit runs, so a test can tell that no exit happened.
         */
        Integer status;

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing here stops System.exit from ending the JVM, and the test catches it as the
            // SecurityException.
            throw new SecurityException("exit " + status);
        }

        /**
         * Left empty so every other permission is granted; without this, resetting the security
         * manager to null in the finally blocks could be refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @Test
    void mainWindowShowsTitleHeaderAndDisabledSlidersAndKeepsItsBounds() throws Exception {
        MainController controller = start("");
        MainFrame frame = controller.frame;
        assertEquals("Color This - unregistered", onEdt(frame::getTitle));
        // Toolbar buttons are matched by simple class name and by the Name value of the action
        // held in their action field, read through Gui.field.
        for (String label : new String[] { "Open...", "Save PDF...", "Print...", "Help", "Buy", "Enter code" })
            assertNotNull(onEdt(() -> find(frame.getContentPane(), javax.swing.JComponent.class,
                    c -> c.getClass().getSimpleName().equals("ToolbarButton") && label.equals(((BaseAction) field(c, "action")).getValue("Name")))),
                    label);
        assertNotNull(onEdt(() -> find(frame.getContentPane(), DropZonePanel.class, c -> c.isShowing())));
        // Counts the disabled sliders at startup; exactly three must be disabled.
        assertEquals(3, (int) onEdt(() -> {
            int disabled = 0;
            for (JSlider s : Gui.sliders(frame))
                disabled += s.isEnabled() ? 0 : 1;
            return disabled;
        }));

        onEdt(() -> {
            frame.setBounds(60, 70, 700, 650);
            return null;
        });
        AppModel settings = new AppModel();
        // The stored size is polled from a fresh AppModel rather than asserted at once, because
        // storing may happen after setBounds returns.
        waitFor("bounds stored", () -> settings.getMainWindowWidth() == 700 && settings.getMainWindowHeight() == 650);
        closeAll();
        // A second controller built after closeAll must restore the stored position and size.
        MainController again = onEdt(() -> new MainController(new AppModel(), ""));
        Rectangle bounds = onEdt(again.frame::getBounds);
        assertEquals(new Rectangle(60, 70, 700, 650), bounds);
    }

    @Test
    void clearArgumentClearsSettingsAndExitsZero() throws Exception {
        // Sets a non-default width so that the clearing is observable afterwards.
        new AppModel().setMainWindowWidth(900);
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            assertThrows(SecurityException.class, () -> Main.start(new String[] { dir.toString(), "clear" }));
        } finally {
            // Removed in finally so later tests never run with the trap installed.
            System.setSecurityManager(null);
        }
        assertEquals(0, trap.status);
        // After clear, a fresh AppModel reports 550 again instead of the 900 stored above.
        assertEquals(550, new AppModel().getMainWindowWidth());
    }

    @Test
    void fileQuitExits() throws Exception {
        MainController controller = start("");
        // Menu 0 of the menu bar is searched for the item labelled Quit.
        JMenuItem quit = onEdt(() -> find(controller.frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class,
                i -> "Quit".equals(i.getText())));
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            // The click and the assertThrows both run inside onEdt, so the exception from the
            // trapped exit is caught where it is thrown.
            onEdt(() -> assertThrows(SecurityException.class, quit::doClick));
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, trap.status);
    }

    @Test
    void enterCodeRefusesEveryCodeAndCancelAndEscapeClose() throws Exception {
        MainController controller = start("");
        // Queued with later so the test thread can go on to wait for the dialog while it is open.
        later(controller::showLicense);
        JDialog dialog = dialog("Enter registration code");
        onEdt(() -> {
            find(dialog, JTextField.class, t -> true).setText("Jane Doe");
            return null;
        });
        click(dialog, "OK");
        waitFor("refusal", () -> find(dialog, JLabel.class, l -> "The registration code is not valid.".equals(l.getText())) != null);
        // A fresh LicenseChecker still reports unlicensed, showing the refused code was not kept.
        assertFalse(new LicenseChecker(controller, controller.frame, new AppModel()).isLicensed());
        click(dialog, "Cancel");
        waitFor("dialog closed", () -> !dialog.isShowing());
        assertTrue(onEdt(() -> controller.frame.getJMenuBar().getHeight() > 0), "menu bar laid out");

        later(controller::showLicense);
        JDialog again = dialog("Enter registration code");
        // Invokes the root pane's cancel action, the one bound to Escape, instead of clicking a
        // button.
        later(() -> again.getRootPane().getActionMap().get("cancel").actionPerformed(null));
        waitFor("escape closed", () -> !again.isShowing());
        assertEquals("Color This - unregistered", onEdt(controller.frame::getTitle));
    }

    @Test
    void aboutShowsTheVersion() throws Exception {
        MainController controller = start("");
        later(controller::showAbout);
        JDialog about = dialog("About Color This");
        // The version text is read from the dialog's editor pane.
        String text = onEdt(() -> find(about, JEditorPane.class, p -> true).getText());
        assertTrue(text.contains("Version 1.4 (391)"), text);
        click(about, "OK");
        waitFor("about closed", () -> !about.isShowing());
    }
}
