package com.miletec.checkers.gui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's showDialog(id, args) creates the dialog through onCreateDialog(id) and so drops the
 * args; Android passes them to onCreateDialog(id, args). This shadow does as Android does (one
 * dialog per id, prepared with the args at every show).
 */
@Implements(Activity.class)
public class ShadowDialogArgsActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	private final Map<Integer, Dialog> dialogs = new HashMap<>();

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		final DialogCallbacks callbacks = reflector(DialogCallbacks.class, activity);
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = callbacks.onCreateDialog(id, args);
			if (dialog == null)
				return false;
			dialogs.put(id, dialog);
		}
		callbacks.onPrepareDialog(id, dialog, args);
		dialog.show();
		return true;
	}

	@ForType(Activity.class)
	interface DialogCallbacks {
		Dialog onCreateDialog(int id, Bundle args);

		void onPrepareDialog(int id, Dialog dialog, Bundle args);
	}
}
