/*
 * Base for named Android resources that are resolved in two steps: initialize stores the numeric
 * id, then a subclass's loadResource reads the value through getResourceIdentifier.
 */
package com.miletec.framework.resloader;

import android.content.res.Resources;

public abstract class Resource {

	protected Resource(String resourceName) {
		this.resourceName = resourceName;
		this.resourceIdentifier = 0;
	}

	public abstract String getResourceType();

	public abstract void loadResource(Resources res);

	public String getResourceName() {
		return resourceName;
	}

	/**
	 * Zero means not initialized, so after initialize(0) every later call here still throws.
	 */
	public int getResourceIdentifier() {
		if (0 == resourceIdentifier)
			throw new IllegalStateException("Resource:" + resourceName + ". Was not initialized properly.");
		
		return resourceIdentifier;
	}

	public final void initialize(int resourceIdentifier) {
		this.resourceIdentifier = resourceIdentifier;
	}

	private final String resourceName;
	private int resourceIdentifier = 0;
}
