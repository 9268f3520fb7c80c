/*
 * Loads the named dimen resource as a float pixel value from Resources.getDimension, once
 * initialize has supplied its identifier.
 */
package com.miletec.framework.resloader;

import android.content.res.Resources;

public class DimensionResource extends Resource {

	private Float content = null;

	public DimensionResource(String resourceName) {
		super(resourceName);
	}

	@Override
	public String getResourceType() {
		return "dimen";
	}

	@Override
	public void loadResource(Resources res) {
		content = Float.valueOf(res.getDimension(getResourceIdentifier()));
	}
}
