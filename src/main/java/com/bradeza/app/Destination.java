package com.bradeza.app;

/**
 * The pages ActivityNavigator can show, each with the title the page shows.
 */
public enum Destination {
	About("About"),
	Settings("Settings"),
	DevToolsMenu("Dev tools"),
	History("History"),
	ProductList_Status("Scan result"),
	Register("Register"),
	SharingSettings("Sharing settings"),
	GameSelection("Games");

	private final String title;

	Destination(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
