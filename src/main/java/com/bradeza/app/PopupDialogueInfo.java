/*
 * Holds, unchanged after construction, everything needed to show a popup: title, message, positive
 * and optional negative button text, a Type, and a Callback that is told how the dialog was
 * closed.
 */
package com.bradeza.app;

public class PopupDialogueInfo {
    public Type getType() {
        return type;
    }

    protected final Type type;


    public PopupDialogueInfo(String title, CharSequence message, String okButton, Type type, Callback callback) {
        this.title = title;
        this.message = message;
        this.buttonText = okButton;
        this.type = type;
        this.callback = callback;
        this.negativeButtonText = null;
    }

    public PopupDialogueInfo(String title, CharSequence message, String okButton, String negativeButton, Type type, Callback callback) {
        this.title = title;
        this.message = message;
        this.buttonText = okButton;
        this.type = type;
        this.callback = callback;
        this.negativeButtonText = negativeButton;
    }

    public String getButtonText() {
        return buttonText;
    }

    protected final String buttonText;
    /**
     * Null when built with the five-argument constructor. It has no getter, so only subclasses and
     * this package can read it.
     */
    protected final String negativeButtonText;
    /**
     * Kept as a CharSequence, so styled text can be stored without converting it to a String.
     */
    protected final CharSequence message;

    public CharSequence getMessage() {
        return message;
    }

    protected final String title;

    public String getTitle() {
        return title;
    }

    public final Callback callback;

    /**
     * Covers only the type, message and button text.
     */
    @Override
    public String toString() {
        return "ErrorInfo{" +
                " type: \"" + type +
                "message: \"" + message + "\". " +
                "buttonText: \"" + buttonText + "\"" +
                '}';
    }

    public enum Type {
        INFO, INFO_LONG, TRANSMISSION, SERVER, CLIENT, FEATURED_OFFER, INSTOREPOPUP, MAP, INCORRECT_CATEGORY, TUTORIAL,
    }

    public interface Callback {
        public void onClosed(HowClosed howClosed);
    }

    /**
     * The values passed to Callback.onClosed.
     */
    public enum HowClosed {
        OK, NEGATIVE, CANCEL,
    }
}
