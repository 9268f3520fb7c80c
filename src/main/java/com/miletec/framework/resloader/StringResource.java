/*
 * Reads the text of the named string resource into a field in loadResource, which throws
 * IllegalStateException unless initialize set a non-zero id.
 */
package com.miletec.framework.resloader;

import android.content.res.Resources;

public class StringResource extends Resource {

	private String content = null;

	public StringResource(String resourceName) {
		super(resourceName);
	}

	@Override
	public String getResourceType() {
		return "string";
	}

	@Override
	public void loadResource(Resources res) {
		content = res.getString(getResourceIdentifier());
	}
}
