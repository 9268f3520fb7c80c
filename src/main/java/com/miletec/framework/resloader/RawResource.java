/*
 * Stores the Resources passed to loadResource rather than reading the raw resource, and, unlike
 * the other subclasses, does not touch the identifier there.
 */
package com.miletec.framework.resloader;

import android.content.res.Resources;

public class RawResource extends Resource {

	private Resources res = null;

	public RawResource(String resourceName) {
		super(resourceName);
	}

	@Override
	public String getResourceType() {
		return "raw";
	}

	@Override
	public void loadResource(Resources res) {
		this.res = res;
	}
}
