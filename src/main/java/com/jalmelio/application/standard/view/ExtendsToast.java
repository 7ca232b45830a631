package com.jalmelio.application.standard.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The old app's toast; ExtendsToast.makeText is Toast.makeText.
 */
public class ExtendsToast extends Toast {

	public ExtendsToast(Context context) {
		super(context);
	}
}
