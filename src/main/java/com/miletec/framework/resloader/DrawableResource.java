/*
 * Fetches the Drawable for the named drawable resource; loadResource throws IllegalStateException
 * unless initialize has first set a non-zero identifier.
 */
package com.miletec.framework.resloader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class DrawableResource extends Resource {

	private Drawable content = null;

	public DrawableResource(String resourceName) {
		super(resourceName);
	}

	@Override
	public String getResourceType() {
		return "drawable";
	}

	@Override
	public void loadResource(Resources res) {
		content = res.getDrawable(getResourceIdentifier());
	}
}
