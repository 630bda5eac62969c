/*
 * Names the three button roles a dialog can have: positive, negative and neutral.
 */
package com.telrara.dialog;

enum ButtonType {
	PositiveButton, NegativeButton, NeutralButton
}
