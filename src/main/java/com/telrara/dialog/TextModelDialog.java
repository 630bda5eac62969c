package com.telrara.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Lists a paragraph item's ready-made texts. Picking one hands it back through Listener, with the
 * item's position given to the constructor.
 */
public class TextModelDialog {

	public TextModelDialog(Context context, final String[] textModels, final int index,
			final Listener listener) {
		new AlertDialog.Builder(context).setItems(textModels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.selectedModel(textModels[which], index);
			}
		}).show();
	}

	public interface Listener {
		void selectedModel(String textModel, int index);
	}
}
