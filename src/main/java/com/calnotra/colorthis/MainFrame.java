/*
 * Main application window. It builds the actions, the content panel, a root-pane paste binding and
 * a drop target, and forwards user input to the controller, which calls back setters such as
 * setImage, setRecentFiles and setRegistered. Print and PDF export start disabled and become
 * enabled once an image is set. On macOS the quit, about and open-file callbacks are wired by
 * reflection, and the quit item and help menu are left out.
 */
package com.calnotra.colorthis;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import com.calnotra.colorthis.widgets.MacAdapter;

public final class MainFrame extends JFrame implements DropTargetListener, ActionListener, ComponentListener {
	/**
	 * Read once at class load: the platform's menu accelerator modifier, Command on macOS and
	 * Control elsewhere.
	 */
	private static int menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

	/**
	 * Package-private so the action classes can reach the controller through their frame.
	 */
	MainController controller;

	private ToolMenu fileMenu;
	/**
	 * Stays null until the first setRecentFiles call, which is how that call knows to add the
	 * separator only once.
	 */
	private JMenuItem[] recentItems;
	BaseAction openAction;
	BaseAction printAction;
	BaseAction savePdfAction;
	private BaseAction quitAction;
	BaseAction enterCodeAction;
	BaseAction buyCodeAction;
	private BaseAction pasteAction;
	private BaseAction aboutAction;
	BaseAction helpAction;

	private MainPanel view;

	MainFrame(MainController controller) {
		this.controller = controller;
		JRootPane pane = this.getRootPane();
		pane.putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
		addComponentListener(this);

		openAction = new OpenAction(this, "OPEN", "mwv.menu.open", KeyEvent.VK_O, menuShortcutMask);
		openAction.setIcon("/images/toolbar_load.png");

		printAction = new PrintAction(this, "PRINT", "mwv.menu.print", KeyEvent.VK_P, menuShortcutMask);
		printAction.setIcon("/images/toolbar_printer.png");
		printAction.setEnabled(false);

		savePdfAction = new SaveAction(this, "SAVE_PDF", "mwv.menu.savePdf", KeyEvent.VK_S, menuShortcutMask);
		savePdfAction.setIcon("/images/toolbar_pdf.png");
		savePdfAction.setEnabled(false);

		quitAction = new QuitAction(this, "QUIT", "mwv.menu.quit", KeyEvent.VK_Q, menuShortcutMask);

		enterCodeAction = new EnterCodeAction(this, "ENTER_REG_CODE", "mwv.menu.enterCode");
		enterCodeAction.setIcon("/images/toolbar_entercode.png");

		buyCodeAction = new BuyCodeAction(this, "BUY_REG_CODE", "mwv.menu.buyCode");
		buyCodeAction.setIcon("/images/toolbar_buy.png");

		new PreferencesAction(this, "OPTIONS", "mwv.menu.option");

		aboutAction = new AboutAction(this, "ABOUT", "mwv.menu.about");

		pasteAction = new PasteAction(this, "PASTE", "mwv.menu.paste", KeyEvent.VK_V, menuShortcutMask);

		helpAction = new HelpAction(this, "HELP", "mwv.menu.help");
		helpAction.setIcon("/images/toolbar_help.png");

		// Shared by drag-and-drop and clipboard paste, so both import through the same path.
		dropHandler = new DropImporter(controller);

		// BaseAction only stores its keystroke, so this root-pane binding is what makes paste
		// work wherever focus sits in the window.
		JRootPane rootPane = this.getRootPane();
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(pasteAction.getKeyStroke(),
				pasteAction.getActionCommandKey());
		rootPane.getActionMap().put(pasteAction.getActionCommandKey(), pasteAction);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		view = new MainPanel(this);
		getContentPane().add(view);

		pack();
		setJMenuBar(createMenuBar(true));
		// Needs view to exist already, since it also toggles the panel's algorithm selection.
		setFileActionsEnabled(false);

		addWindowFocusListener(view);

		/*
		 * Enable OSX standard menu callbacks
		 */
		if (Util.isMac()) {
			try {
				// Handlers are found by method name, so renaming cbQuit, cbAbout or cbLoadFile
				// makes this throw. The exception is only printed, and those callbacks stay
				// unwired.
				MacAdapter.setQuitHandler(this, this.getClass().getDeclaredMethod("cbQuit", (Class[]) null));
				MacAdapter.setAboutHandler(this, this.getClass().getDeclaredMethod("cbAbout", (Class[]) null));
				MacAdapter.setFileHandler(this,
						this.getClass().getDeclaredMethod("cbLoadFile", new Class[] { String.class }));
			} catch (Exception ex) {
				System.err.println("Error while loading the OSXAdapter:");
				ex.printStackTrace();
			}
		}

		// Makes the whole frame a drop target with this frame as listener, so drops reach drop
		// below.
		new DropTarget(this, this);
	}

	/**
	 * Always passes false, so this only ever hides the hints.
	 */
	protected final void toggleHints() {
		view.showHints(false);
	}

	public final void setAlgorithm(SliderPanel algo) {
		view.setAlgoView(algo);
	}

	/**
	 * Requires fileMenu, which createMenuBar builds during construction. A first call with two
	 * paths adds the separator and two items; a later call with three removes those two and
	 * appends three after the same separator. A null list leaves an empty array, so
	 * actionPerformed can still loop over it.
	 */
	public final void setRecentFiles(String[] files) {
		if (recentItems != null) {
			for (int i = 0; i < recentItems.length; i++)
				fileMenu.remove(recentItems[i]);
		} else {
			fileMenu.addSeparator();
		}

		if (files == null) {
			recentItems = new JMenuItem[0];
			return;
		}

		recentItems = new JMenuItem[files.length];

		for (int i = 0; i < files.length; ++i) {
			recentItems[i] = new JMenuItem(files[i]);
			recentItems[i].addActionListener(this);
			fileMenu.add(recentItems[i]);
		}
	}

	public final void setImage(BufferedImage image) {
		view.setImage(image);
		setFileActionsEnabled(true);
	}

	/**
	 * Builds a fresh menu bar whose register menu appears only when unregistered. The file menu
	 * object is reused, so recent-file items survive the swap.
	 */
	public final void setRegistered(boolean value) {
		setJMenuBar(createMenuBar(!value));
		validate();
		view.setIsRegister(value);
	}

	public final void setBusy(boolean busy) {
		// Disables the whole frame, blocking input to every child while the controller works.
		setEnabled(!busy);
	}

	public final void showHints() {
		view.showHints(true);
	}

	private void setFileActionsEnabled(boolean status) {
		view.setAlgoSelected(status);
		printAction.setEnabled(status);
		savePdfAction.setEnabled(status);
	}

	/**
	 * Queued on the event thread, so the error display runs after the current drop or paste
	 * handler returns; in drop, that is after dropComplete.
	 */
	private void reportError(LocalizedException ex) {
		SwingUtilities.invokeLater(new DragErrorDisplay(this, ex, this));
	}

	private JMenuBar createMenuBar(boolean unregistered) {
		JMenuBar menuBar = new JMenuBar();

		// The file menu is built once and kept; the edit, register and help menus are rebuilt on
		// each call.
		if (fileMenu == null) {
			fileMenu = new ToolMenu(this, "mwv.menu.file");
			fileMenu.addAction(openAction);
			fileMenu.addAction(savePdfAction);
			fileMenu.addAction(printAction);
			if (!Util.isMac()) {
				fileMenu.addSeparator();
				fileMenu.addAction(quitAction);
			}
		}
		menuBar.add(fileMenu);

		// editMenu
		ToolMenu editMenu = new ToolMenu(this, "mwv.menu.edit");
		editMenu.addAction(pasteAction);
		menuBar.add(editMenu);

		// menu register
		if (unregistered) {
			ToolMenu buyNowMenu = new ToolMenu(this, "mwv.menu.registerNow");
			buyNowMenu.addAction(buyCodeAction);
			buyNowMenu.addAction(enterCodeAction);
			menuBar.add(buyNowMenu);
		}

		if (!Util.isMac()) {
			ToolMenu helpMenu = new ToolMenu(this, "mwv.menu.help");
			helpMenu.addSeparator();
			helpMenu.addAction(aboutAction);
			menuBar.add(helpMenu);
		}

		return menuBar;
	}

	/*
	 * For OSX
	 */
	public final void cbQuit() {
		System.exit(0);
	}

	public final void cbAbout() {
		controller.showAbout();
	}

	public final void cbPreferences() {
	}

	public final void cbLoadFile(String filename) {
		controller.openFile(filename);
	}

	public final void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		// The position in recentItems is what openRecent receives, so it matches the order of the
		// list last given to setRecentFiles.
		for (int i = 0; i < recentItems.length; ++i) {
			if (source == recentItems[i]) {
				controller.openRecent(i);
			}
		}
	}

	public final void componentHidden(ComponentEvent e) {
	}

	public final void componentShown(ComponentEvent e) {
	}

	public final void componentMoved(ComponentEvent e) {
		reportBounds();
	}

	public final void componentResized(ComponentEvent e) {
		reportBounds();
	}

	private void reportBounds() {
		// getLocationOnScreen throws when the frame is not showing, so moves and resizes before it
		// is visible are not reported.
		if (!isVisible())
			return;

		Point p = getLocationOnScreen();
		controller.storeBounds(p.x, p.y, getWidth(), getHeight());
	}

	// DnD stuff

	DropImporter dropHandler;

	public final void dragEnter(DropTargetDragEvent dtde) {
	}

	public final void dragExit(DropTargetEvent dte) {
	}

	public final void dragOver(DropTargetDragEvent dtde) {
	}

	public final void drop(DropTargetDropEvent dtde) {
		// The drop is accepted before its transferable data is read.
		dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		Transferable transfer = dtde.getTransferable();
		boolean completed = false;

		try {
			// Drops pass true and clipboard paste passes false as the importer's second argument.
			// A thrown error leaves completed false, so the drop is reported as failed.
			completed = dropHandler.importTransferable(transfer, true);
		} catch (LocalizedException e) {
			reportError(e);
		}

		dtde.dropComplete(completed);
	}

	public final void dropActionChanged(DropTargetDragEvent dtde) {
	}

	// imports the current system clipboard contents
	final void pasteFromClipboard() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(null);
		try {
			dropHandler.importTransferable(contents, false);
		} catch (LocalizedException e) {
			reportError(e);
		}
	}
}
