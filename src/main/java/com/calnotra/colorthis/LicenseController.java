package com.calnotra.colorthis;

/**
 * A controller controls the visibility of license dialog.
 * It shows the license in the about dialog and notifies the main controller
 * when the dialog is closed.
 *
 */
public final class LicenseController {

    /** The about dialog showing the license. */
    private AboutDialog dialog;

    /** The host of license dialog. */
    private MainFrame frame;

    /** The controller notified when the dialog is closed. */
    private MainController owner;

    /** Menu action that started this license dialog. */
    private MenuAction license;

    /**
     * Sole constructor.
     *
     * @param owner The controller notified when the dialog is closed.
     * @param frame Owning main frame.
     */
    public LicenseController(MainController owner, MainFrame frame) {
        this.owner = owner;
        this.frame = frame;
    }

    /**
     * Shows the license dialog.
     *
     * @param caller The menu action started this show license dialog. This will be passed to
     * the main controller when the license is closed.
     */
    public final void showLicense(MenuAction caller) {
        // Stored so close can hand it back to the owner. A second call before close replaces it.
        license = caller;

        // Created lazily on the first call and reused afterwards. close throws
        // NullPointerException if called before any showLicense.
        if (dialog == null) {
            dialog = new AboutDialog(frame, this);
        }

        // The version numbers are fixed here and reapplied on every show.
        dialog.setMajor(1);
        dialog.setMinor(4);
        dialog.setSuffix("".trim());
        dialog.setBuild(391);
        dialog.setVisible(true);
    }

    /**
     * Closes the license dialog, notify the main controller.
     */
    public final void close() {
        dialog.setVisible(false);
        owner.onAction(license);
    }
}
