package com.calnotra.colorthis;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Builds a preview panel and a grid of labeled sliders. Slider moves and preview resizes are
 * reported to the ImagePipeline.
 */
public final class SliderPanel
    implements ComponentListener, ChangeListener
{

    SliderPanel(ImagePipeline pipeline, JComponent component)
    {
        this.pipeline = pipeline;
        sliders = new ArrayList();
        imageView = new ImagePanel();
        this.component = component;
        controlPanel = new JPanel(Util.createLayout("ins 0, fill"));
        controlPanel.setOpaque(false);
        imageView.addComponentListener(this);
    }

    public final JComponent getImageView()
    {
        return imageView;
    }

    public final JComponent getControlPanel()
    {
        return controlPanel;
    }

    public final JComponent getComponent()
    {
        return component;
    }

    /**
     * Pads the list with nulls up to index, then appends the slider, so it sits at position index
     * when index is at least the current size. Example: size 1 and index 3 adds two nulls, and the
     * slider lands at 3.
     */
    public final void addSlider(int index, int min, int max, int value, String title,
            String summary)
    {
        if(index >= sliders.size())
        {
            for(int i = sliders.size(); i < index; i++)
                sliders.add(null);

        }
        // The slider is horizontal with range min..max and initial value 0, so min must be at most 0
        // and max at least 0, or the constructor throws.
        JSlider jslider = new JSlider(JSlider.HORIZONTAL, min, max, 0);
        jslider.setPaintLabels(false);
        jslider.addChangeListener(this);
        // The slider is not in the list yet, so the change this fires matches no entry, and the
        // initial value is not sent to the pipeline.
        jslider.setValue(value);
        sliders.add(jslider);
        controlPanel.add(new JLabel(title), "alignx right, aligny 50%");
        controlPanel.add(jslider, "growx");
        controlPanel.add(new JLabel(summary), "alignx left, aligny 50%, wrap");
    }

    public final void setImage(BufferedImage image)
    {
        imageView.setImage(image);
    }

    /**
     * Applies to every child of the control panel, the labels included.
     */
    public final void setControlsEnabled(boolean enabled)
    {
        for(Component child : controlPanel.getComponents())
        {
            child.setEnabled(enabled);
        }

    }

    public final void componentHidden(ComponentEvent componentevent)
    {
    }

    public final void componentMoved(ComponentEvent componentevent)
    {
    }

    /**
     * Each resize sends the preview's new pixel size to the pipeline.
     */
    public final void componentResized(ComponentEvent componentevent)
    {
        pipeline.setPreviewSize(imageView.getWidth(), imageView.getHeight());
    }

    public final void componentShown(ComponentEvent componentevent)
    {
    }

    /**
     * The index also counts null placeholders, so it matches the slot that was given to addSlider.
     */
    public final void stateChanged(ChangeEvent changeevent)
    {
        int i = 0;
        JSlider jslider;
        for(Iterator iterator = sliders.iterator(); iterator.hasNext();)
        {
            jslider = (JSlider)iterator.next();
            if(changeevent.getSource() == jslider)
                 pipeline.setSliderValue(i, jslider.getValue(), false);
            i++;
        }

    }

    private JPanel controlPanel;
    private ArrayList sliders;
    private JComponent component;
    private ImagePipeline pipeline;
    private ImagePanel imageView;
}
