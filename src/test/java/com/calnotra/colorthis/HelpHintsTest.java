/*
 * Tests the help balloons in the main window's popup layer. Each visible balloon is identified by
 * which of three opening phrases its editor pane text contains, and the set of phrases found is
 * compared with the expected hints. Before an image, the help action toggles only the load hint;
 * after one, it toggles the tweak and output hints, and a click on the content closes them. The
 * second test clears every setting, leaving help on, and expects the hints to open by themselves
 * on the first image only and the stored help setting to be off afterwards.
 */
package com.calnotra.colorthis;

import static com.calnotra.colorthis.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;

import com.calnotra.colorthis.widgets.BalloonPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HelpHintsTest {
    /**
     * balloons matches these by containment, so the balloon text may hold markup around them.
     */
    static final String LOAD = "Drop a photo", TWEAK = "Move the sliders", OUTPUT = "Then save it";

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /** The first words of each balloon showing in the window. */
    static Set<String> balloons(MainController controller) {
        // A TreeSet lets the result compare equal to Set.of regardless of the order in which
        // balloons are found.
        Set<String> shown = new TreeSet<>();
        for (Component c : controller.frame.getLayeredPane().getComponentsInLayer(JLayeredPane.POPUP_LAYER))
            if (c instanceof BalloonPanel && c.isVisible()) {
                String text = find((BalloonPanel) c, JEditorPane.class, p -> true).getText();
                for (String start : new String[] { LOAD, TWEAK, OUTPUT })
                    if (text.contains(start))
                        shown.add(start);
            }
        return shown;
    }

    static void help(MainController controller) {
        // The action runs later on the event thread with a null event.
        later(() -> controller.frame.helpAction.actionPerformed(null));
    }

    static void clickPanel(MainController controller) {
        later(() -> {
            Component view = controller.frame.getContentPane().getComponent(0);
            // A single MOUSE_CLICKED at (5, 5) is sent straight to the first child of the content
            // pane.
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        });
    }

    @Test
    void helpTogglesTheLoadHintBeforeAnImageAndTheOtherTwoAfter() throws Exception {
        MainController controller = start("");
        help(controller);
        waitFor("load hint", () -> balloons(controller).equals(Set.of(LOAD)));
        help(controller);
        waitFor("hints closed", () -> balloons(controller).isEmpty());

        showPhoto(controller);
        waitFor("image laid out", () -> controller.frame.savePdfAction.isEnabled());
        help(controller);
        waitFor("tweak and output hints", () -> balloons(controller).equals(Set.of(TWEAK, OUTPUT)));
        clickPanel(controller);
        waitFor("a click closes them", () -> balloons(controller).isEmpty());
    }

    @Test
    void hintsOpenByThemselvesOnTheFirstImageOnly() throws Exception {
        closeAll();
        // Unlike start, this leaves the help setting at its cleared value.
        new AppModel().clearAll();
        MainController controller = onEdt(() -> new MainController(new AppModel(), ""));
        showPhoto(controller);
        waitFor("hints on the first image", () -> balloons(controller).equals(Set.of(TWEAK, OUTPUT)));
        // A fresh AppModel reads the stored setting, which shows that the first image turned help
        // off.
        assertFalse(new AppModel().isShowHelp());
        clickPanel(controller);
        waitFor("closed", () -> balloons(controller).isEmpty());
        showPhoto(controller);
        // The pause gives the hints time to reopen wrongly on the second image before the check.
        Thread.sleep(1000);
        assertTrue(onEdt(() -> balloons(controller).isEmpty()));
    }
}
