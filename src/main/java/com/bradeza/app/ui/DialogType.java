package com.bradeza.app.ui;

/**
 * The character an error dialog is shown with, told apart by the colour of the dialog's title.
 */
public enum DialogType {
	PIRATE(0xFFB23A3A),
	NINJA(0xFF37474F),
	MR_CHECKPOINTS(0xFF2E6DA4),
	MRS_CHECKPOINTS(0xFF8E3A8C);

	private final int titleColor;

	DialogType(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}
}
