/*
 * Action-mode callback that is also told of each item's checked-state change.
 */
package com.telrara.library.util.v11;

import android.view.ActionMode;

public interface MultiChoiceModeListener extends ActionMode.Callback {
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}
