package com.bradeza.app;

/**
 * Kind of problem an ErrorInfo describes; CheckpointsActivity picks the dialog and its title by it.
 */
public enum ErrorType {
	CLIENT,
	SERVER,
	TRANSMISSION,
	INFO
}
