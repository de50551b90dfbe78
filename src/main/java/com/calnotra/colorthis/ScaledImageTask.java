package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.BackgroundTask;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

final class ScaledImageTask extends BackgroundTask {
	private BufferedImage scaledImage;
	private ImagePipeline owner;
	
	ScaledImageTask(ImagePipeline owner, BufferedImage scaledImage) {
		super();
		this.owner = owner;
		this.scaledImage = scaledImage;
	}
	
	@Override
	protected void finish(Object result, LocalizedException error, boolean cancelled) {
		BufferedImage trueResult = (BufferedImage) result;
		
		if (cancelled) {
			owner.imageQueue.add(scaledImage);
			return;
		}
		
		if (error != null) {
			// a render that failed before its buffer was made has none to give back
			if (scaledImage != null)
				owner.imageQueue.add(scaledImage);
			ErrorDetailDialog.show("am.executeError.title", error, owner.frame, owner.app);
			return;
		}
		
		if (trueResult != null) {
			owner.sliderModel.setImage(trueResult);
		}
		// a render that stopped before its buffer was made has none to give back
		if (scaledImage != null)
			owner.imageQueue.add(scaledImage);
	}

	@Override
	protected Object compute() {
		if (owner.previewWidth == 0 || owner.previewHeight == 0 || owner.source == null) {
			return null;
		}
		
		// calculate the size of image after this resize
		float aspect = (float) owner.source.getWidth()/ owner.source.getHeight();
		Dimension imgSize = Util.fitSize(aspect , owner.previewWidth, owner.previewHeight);

		int imgWidth = imgSize.width;
		int imgHeight = imgSize.height;

		// we need to change the size of current image preview
		if (scaledImage == null || scaledImage.getWidth() != imgWidth || scaledImage.getHeight() != imgHeight) {
			scaledImage = new BufferedImage(imgWidth, imgHeight, owner.source.getType());
		}
		
		// Src replaces the reused buffer's pixels, so no earlier render shows through clear parts
		Graphics2D g = scaledImage.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.drawImage(owner.source, 0, 0, imgWidth, imgHeight, null);
		g.dispose();
		
		return ImagePipeline.processPreview(owner, scaledImage, owner.getSliderValues(), owner.tracker);
	}
}
