/*
 * The main editing panel switches between a drop prompt and the image view according to
 * EditorState. Every setState or setAlgoView call clears the panel and lays it out again. No
 * layout happens until algoView is set. showHints toggles instruction balloons: with no algorithm
 * selected it shows the load hint, otherwise the tweak and output hints. Closing any balloon calls
 * back into dismiss.
 */
package com.calnotra.colorthis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import com.calnotra.colorthis.widgets.ArrowDirection;
import com.calnotra.colorthis.widgets.BalloonPanel;
import com.calnotra.colorthis.widgets.Dismissable;
import com.calnotra.colorthis.widgets.HeaderPanel;

final class MainPanel extends JPanel implements Dismissable, WindowFocusListener{
	private EditorState state;
	
	private JComponent dragPanel;
	private ImagePanel imagePanel;

	private BalloonPanel loadHint;
	private BalloonPanel tweakHint;
	private BalloonPanel outputHint;

	private HeaderPanel header;
	private JComponent outputButton;
	private JComponent enterCodeButton;
	private JComponent buyCodeButton;
	
	/**
	 * True while the balloons are open; showHints and hideHints both check it so that they act as
	 * a toggle.
	 */
	private boolean hintsShown;

	/**
	 * Chooses which hints showHints opens, and is mirrored in whether the control panel is
	 * enabled.
	 */
	boolean algoSelected;
	SliderPanel algoView;

	public MainPanel(MainFrame mainFrame) {
		super(Util.createLayout("inset dialog, fill"));

		// lighter background on these platforms
		if (Util.isLeopard() || Util.isSnowLeopard()) {
			this.setBackground(new Color(0xe0e0e0));
		}
		
		imagePanel = new ImagePanel();
		state = EditorState.DRAG_TEXT;

		loadHint = new BalloonPanel("mwv.panel.loadInstructions", ArrowDirection.UP, 50);
		tweakHint = new BalloonPanel("mwv.panel.tweakInstructions", Util.getResourceUrl("images/number_1.png"),
				ArrowDirection.DOWN, 50);
		outputHint = new BalloonPanel("mwv.panel.outputInstructions", Util.getResourceUrl("images/number_2.png"),
				ArrowDirection.UP, 0);

        header = new HeaderPanel();
        header.addLeft(mainFrame.openAction);
        header.addLeft(mainFrame.savePdfAction);
        outputButton = header.addLeft(mainFrame.printAction);
        header.addLeft(mainFrame.helpAction);
        buyCodeButton = header.addRight(mainFrame.buyCodeAction);
        enterCodeButton = header.addRight(mainFrame.enterCodeAction);

		dragPanel = new DropZonePanel(mainFrame, getBackground());

		// Nothing is laid out yet because algoView is still null; setAlgoView applies the state
		// again later.
		setState(EditorState.DRAG_TEXT);
		
        this.addMouseListener(new ClickListener(this, mainFrame));
	}

	/**
	 * Only hides the buttons; passing false leaves them as they are.
	 */
	public void setIsRegister(boolean isRegister) {
		if (isRegister) {
			buyCodeButton.setVisible(false);
			enterCodeButton.setVisible(false);
		}
	}
	
	/**
	 * The components used here must be on screen, because getLocationOnScreen is read.
	 */
	public void showHints(boolean animate) {
		if (hintsShown) {
			hideHints();
			return;
		}
		
		hintsShown = true;
		
		if (!algoSelected) {
			Point pos = dragPanel.getLocationOnScreen();
			// The load hint points at the horizontal centre of the drop panel, two thirds of the
			// way down.
			pos.translate(dragPanel.getWidth() / 2, 2 * dragPanel.getHeight() / 3);
			showHintAt(loadHint, pos, 0);
			return;
		}

		JComponent controls = algoView.getControlPanel();
		Point pos = controls.getLocationOnScreen();
		pos.translate(controls.getWidth() / 3, 2 * controls.getHeight() / 3);
		showHintAt(tweakHint, pos, 0);

		pos = outputButton.getLocationOnScreen();
		// The output hint moves left by the button's width and up to 5 px short of its bottom
		// edge. On platforms other than macOS it moves down one more button height.
		pos.translate(-outputButton.getWidth(), outputButton.getHeight() - 5);
		if (Util.isNotMac()) {
			pos.translate(0, outputButton.getHeight());
		}
		showHintAt(outputHint, pos, animate ? 500 : 0);
	}

	public void setState(EditorState state) {
		this.state = state;
		applyState();
	}

	public void windowGainedFocus(WindowEvent e) {
        header.highlight();
	}

	public void windowLostFocus(WindowEvent e) {
        header.unhighlight();
	}

	private void applyState() {
		// Any state other than these two only revalidates.
		switch (state) {
			case NORMAL :
				this.removeAll();
				layoutComponents(true);
				break;
			case DRAG_TEXT :
				this.removeAll();
				layoutComponents(false);
				break;
		}

		this.revalidate();
	}

	public void dismiss() {
		hideHints();
	}

	void hideHints() {
		if (!hintsShown) {
			return;
		}
		
		loadHint.close();
		tweakHint.close();
		outputHint.close();
		hintsShown = false;
	}

	public void setAlgoView(SliderPanel app) {
		this.algoView = app;
		applyState();
	}

	public void setImage(BufferedImage scaledImage) {
		imagePanel.setImage(scaledImage);
		// Loading an image always switches the panel to the image view.
		setState(EditorState.NORMAL);
	}

	void setAlgoSelected(boolean selected) {
		algoSelected = selected;
		if (algoView != null) {
			algoView.getControlPanel().setEnabled(selected);
		}
	}

	private void layoutComponents(boolean isImage) {
		// With no algoView, the panel stays empty after removeAll.
		if (algoView == null) {
			return;
		}

        JComponent left = isImage ? algoView.getImageView() : dragPanel;
		// The drop panel is hidden while an image is shown and shown again in drag mode.
		dragPanel.setVisible(!isImage);

        add(header, "north");
		add(left, "wmin 500, al center, grow, wrap");
		add(algoView.getComponent(), "al center, wrap");
		add(algoView.getControlPanel(), "al center, growx, wrap");

		// The controls are enabled only while an image is displayed.
		algoView.setControlsEnabled(isImage);
	}

	private void showHintAt(BalloonPanel panel, Point screenPos, int delay) {
		// Converts the point in place, so the point passed in ends up in this panel's coordinates.
		SwingUtilities.convertPointFromScreen(screenPos, this);
		Component parent = this;
		// Walks up the parents until it reaches the window's root pane container, so the panel
		// must be inside a window.
		while (!(parent instanceof RootPaneContainer)) {
			parent = parent.getParent();
		}

		panel.addCloseCallback(this);
		panel.open((RootPaneContainer) parent, screenPos, delay);
	}
}
