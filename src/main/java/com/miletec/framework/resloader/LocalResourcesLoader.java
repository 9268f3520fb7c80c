package com.miletec.framework.resloader;

import android.content.Context;
import android.content.res.Resources;

public final class LocalResourcesLoader {

	/**
	 * Looks up each resource's id by its name and type in the application's package and
	 * initializes it with that id; with loadContent the content is read at once as well.
	 *
	 * @throws Resources.NotFoundException when a name/type pair is not in the package.
	 */
	public static void initializeResources(Context context, boolean loadContent, Resource... resources) {
		final Resources res = context.getResources();
		final String packageName = context.getPackageName();

		for (Resource resource : resources) {
			final int id = res.getIdentifier(resource.getResourceName(), resource.getResourceType(), packageName);
			if (0 == id)
				throw new Resources.NotFoundException(packageName + ":" + resource.getResourceType() + "/" + resource.getResourceName());

			resource.initialize(id);
			if (loadContent)
				resource.loadResource(res);
		}
	}
}
