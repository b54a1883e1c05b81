package com.bradeza.app;

/**
 * A problem or notice to show the user in a dialog: its type, texts, and the destination to go to
 * when the dialog is cancelled (null for none).
 */
public class ErrorInfo {
	private final ErrorType type;
	private final String title;
	private final String message;
	private final String buttonText;
	public final Destination cancelAction;

	public ErrorInfo(ErrorType type, String title, String message, String buttonText, Destination cancelAction) {
		this.type = type;
		this.title = title;
		this.message = message;
		this.buttonText = buttonText;
		this.cancelAction = cancelAction;
	}

	public ErrorType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getButtonText() {
		return buttonText;
	}
}
