/*
 * Builds the main window and its collaborators, restores window bounds and the most recent file
 * from settings, and routes menu, dialog and drop requests. Slow work goes to a cached thread pool
 * as task objects, each built with this controller: loading files or URLs, printing, PDF export
 * and launching the browser. URL opening, printing and export set the frame busy before
 * submitting. applyImage is where every loaded image ends up: it is copied into an ARGB buffer,
 * given to the pipeline and the frame, and the hints are shown once.
 */
package com.calnotra.colorthis;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

public final class MainController {
    MainFrame frame;

    private AppModel settings;

    private ImagePipeline pipeline;

    private ExecutorService executor;

    RecentFiles recentFiles;

    /**
     * Kept so that onFileChosen can tell which dialog a result came from.
     */
    private FileChooser openDialog, saveDialog;

    PdfRenderer pdfRenderer;

    PrintRenderer printRenderer;

    private LicenseChecker registration;

    private LicenseController aboutController;

    private UpdateManager updateManager;

    BufferedImage previewImage;

    private HashMap iconCache;

    /**
     * The synchronized wrapper makes each single call on the set lock the wrapper.
     */
    Set reportedErrors = Collections.synchronizedSet(new HashSet());

    /**
     * Both start at 0, and the constructor compares the stored window size against them.
     */
    private int frameWidth, frameHeight;

    MainController(AppModel settings, String arg) {
        frame = new MainFrame(this);
        // The handler is installed before the other objects are built; the system property names
        // the handler class for exceptions on the AWT event thread.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(this));
        System.setProperty("sun.awt.exception.handler",
                UncaughtHandler.class.getName());
        this.settings = settings;

        registration = new LicenseChecker(this, frame, settings);
        pipeline = new ImagePipeline(this, frame);
        recentFiles = new RecentFiles(settings);
        pdfRenderer = new PdfRenderer(frame, registration, pipeline);

        printRenderer = new PrintRenderer(frame, registration, pipeline);
        updateManager = new UpdateManager(this, frame, this.settings, arg);
        executor = Executors.newCachedThreadPool();

        String[] openPaths = recentFiles.getPaths();
        // Only the first recent path is reopened, with loadPreviousImage set; an empty list opens
        // nothing.
        if (openPaths.length > 0) {
            File file = new File(openPaths[0]);
            openFileAsync(file, true);
        }

        executor.execute(new PreviewImageLoadTask(this, Util
                .getResourceUrl("/images/icon.png")));
        iconCache = new HashMap();
        updateTitle();
        frame.setLocation(this.settings.getMainWindowX(), this.settings
                .getMainWindowY());
        int width = this.settings.getMainWindowWidth();
        int height = this.settings.getMainWindowHeight();
        // frameWidth and frameHeight are still 0 here, so this block is skipped only when a stored
        // width and height are both 0. Each side is raised to the preferred size; a stored 300x900
        // with a preferred 640x480 gives 640x900.
        if (width != frameWidth && height != frameHeight) {
            Dimension d = frame.getPreferredSize();
            if (width < d.width) {
                width = d.width;
            }
            if (height < d.height) {
                height = d.height;
            }
            frame.setSize(width, height);
            frameWidth = width;
            frameHeight = height;
        }
        frame.setAlgorithm(pipeline.getSliderModel());
        frame.setRegistered(registration.isLicensed());
        frame.setIconImage(new ImageIcon(Util.getResourceUrl("/images/icon.png"))
                .getImage());
        frame.setVisible(true);
        // This runs after the license checker exists, because the agent string depends on the
        // license state.
        setUserAgent();
        if (this.settings.isPollForUpdates()) {
            updateManager.startUpdateCheck();
        }
    }

    private void setUserAgent() {
        // The id stays "-" for unlicensed copies. For licensed ones it becomes hex from the first
        // 8 of the 16 MD5 bytes of the registration code, each byte written without zero padding,
        // so 0x0a adds "a".
        String id = "-";
        String build = String.format("%d.%d.%d", Integer.valueOf(1),
                Integer.valueOf(4), Integer.valueOf(391));
        int i = 0;
        String sys_info = String.format("%s %s %s", System
                .getProperty("os.name"), System.getProperty("os.version"),
                System.getProperty("os.arch"));
        String java_info = String.format("%s", System
                .getProperty("java.version"));
        if (registration.isLicensed()) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(settings.getRegisterCode().getBytes());
                byte[] digest = md.digest();
                StringBuilder sb = new StringBuilder("");
                while (i < digest.length / 2) {
                    sb.append(Integer.toHexString(digest[i] & 0xFF));
                    i++;
                }
                id = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                // This fallback id is used when the MD5 algorithm is unavailable.
                id = "isRegistred";
            }
        }
        // The agent string combines the build, the OS name, version and architecture, the Java
        // version and the id, and is set in the http.agent system property for later HTTP
        // requests.
        System.setProperty("http.agent", String.format(
                "TintWare/%s ('%s', '%s', '%s')", build, sys_info,
                java_info, id));
    }

    public final void openRecent(int index) {
        File file = recentFiles.getFile(index);
        // A null from RecentFiles means there is nothing to open.
        if (file == null) {
            return;
        }
        openFileAsync(file, false);
    }

    public final void showOpenDialog() {
        String dir = settings.getLastLoadDir();
        openDialog = FileChooser.openDialog(frame, this, dir, ImageIO
                .getReaderFormatNames());
        openDialog.show();
    }

    public final void openFile(String path) {
        File file = new File(path);
        openFileAsync(file, false);
    }

    public final void setImage(Image image) {
        applyImage(image);
    }

    public final void openUrl(URL url) {
        frame.setBusy(true);
        executor.execute(new DropImageTask(this, url));
    }

    public final void showAbout() {
        if (aboutController == null) {
            aboutController = new LicenseController(this, frame);
        }
        aboutController.showLicense(MenuAction.ABOUT);
    }

    public final void showLicense() {
        registration.show(MenuAction.LICENSE);
    }

    public final void showSaveDialog() {
        String dir = settings.getLastSavePdfDir();
        saveDialog = FileChooser.saveDialog(frame, this, dir, new String[] { ".pdf" });
        saveDialog.show();
    }

    public final void print() {
        // Nothing is queued when showPrintDialog returns false.
        if (!printRenderer.showPrintDialog()) {
            return;
        }
        frame.setBusy(true);
        executor.execute(new PrintTask(this));
    }

    private static Component createHtmlPane(String text) {
        JEditorPane pane = Util.createHtmlPane(text);
        pane.setEditable(false);
        pane.setOpaque(false);
        return pane;
    }

    public final ConfirmChoice askConfirmation(String title, String message) {
        int option = JOptionPane.showConfirmDialog(null, createHtmlPane(message),
                title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (option == JOptionPane.YES_OPTION) {
            return ConfirmChoice.YES;
        }
        if (option == JOptionPane.NO_OPTION) {
            return ConfirmChoice.NO;
        }
        // Any result other than yes or no, such as closing the dialog, maps to CANCEL.
        return ConfirmChoice.CANCEL;
    }

    public final ConfirmChoice showMessage(String title, String message) {
        Component component = createHtmlPane(message);
        // The 64-pixel icon is scaled from previewImage once and cached under its size, so later
        // messages reuse it; the method always answers YES.
        int size = 64;
        Integer key = new Integer(size);
        Icon icon;
        if (!iconCache.containsKey(key)) {
            BufferedImage image = Util.scaleImage(previewImage, size, size);
            icon = new BufferedImageIcon(image);
            iconCache.put(key, icon);
        } else {
            icon = (Icon) iconCache.get(key);
        }
        JOptionPane.showMessageDialog(null, component, title,
                JOptionPane.INFORMATION_MESSAGE, icon);
        return ConfirmChoice.YES;
    }

    public final void storeBounds(int x, int y, int width, int height) {
        settings.setMainWindowX(x);
        settings.setMainWindowY(y);
        settings.setMainWindowWidth(width);
        settings.setMainWindowHeight(height);
    }

    public final void openBuyPage() {
        openInBrowser("http://www.tintware.example/buy_from_program.html");
    }

    public final void onAction(MenuAction action) {
        switch (action) {
        case LICENSE:
            frame.setRegistered(registration.isLicensed());
            updateTitle();
            break;
        default:
            break;
        }
    }

    final void openInBrowser(String url) {
        String[] command;
        // Mac systems use open; every other system goes through cmd.exe start, and the command
        // runs on the pool.
        if (Util.isMac()) {
            command = new String[] { "open", url };
        } else {
            command = new String[] { "cmd.exe", "/c", "start", url };
        }
        executor.execute(new StartCommandTask(this, command));
    }

    private void updateTitle() {
        String message = Util.getMessage("mwm.title.base");
        if (registration.isLicensed()) {
            message += Util.getMessage("mwm.title.registered");
            message += settings.getRegisterName();
            // The email is appended in parentheses only when one is stored.
            if (settings.getRegisterEmail() != null) {
                message += " (" + settings.getRegisterEmail() + ")";
            }
        } else {
            message += Util.getMessage("mwm.title.unregistered");
        }
        frame.setTitle(message);
    }

    public final void onFileChosen(FileChooser dialog, String directory,
            String fileName) {
        // A null file name ends the call; with a null directory, the file name is taken as the
        // full path.
        if (fileName == null) {
            return;
        }
        File file = null;
        if (directory == null) {
            file = new File(fileName);
        } else {
            file = new File(directory, fileName);
        }
        // The dialog's identity decides between opening and exporting, and the field is cleared so
        // a second callback from the same dialog is ignored.
        if (dialog == openDialog) {
            openDialog = null;
            settings.setLastLoadDir(file.getParent());
            openFileAsync(file, false);
        } else if (dialog == saveDialog) {
            saveDialog = null;
            String extension = ".pdf";
            String name = file.getName();
            // The check is case-sensitive, so "report" becomes "report.pdf" and "report.PDF"
            // becomes "report.PDF.pdf".
            if (!name.endsWith(extension)) {
                file = new File(file.getParent(), name + extension);
            }
            settings.setLastSavePdfDir(file.getParent());
            frame.setBusy(true);
            executor.execute(new PdfExportTask(this, file));
        }
    }

    private void openFileAsync(File file, boolean loadPreviousImage) {
        executor.execute(new ImageLoadTask(this, file, loadPreviousImage));
    }

    void applyImage(Image image) {
        // The image must already know its size, because getWidth(null) and getHeight(null) set the
        // buffer's dimensions.
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),
                image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) bufferedImage.getGraphics();
        g2.drawImage(image, 0, 0, null);
        g2.dispose();
        pipeline.setSource(bufferedImage);
        frame.setImage(bufferedImage);
        if (settings.isShowHelp()) {
            // The flag is cleared before the hints are shown, so they appear only for the first
            // image.
            settings.setShowHelp(false);
            frame.showHints();
        }
    }
}
