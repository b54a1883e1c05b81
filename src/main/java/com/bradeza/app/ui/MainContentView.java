package com.bradeza.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradeza.app.ActivityNavigator;
import com.bradeza.app.Destination;
import com.bradeza.app.R;

/**
 * The main screen's content: the header (odometer, coin indicator, dev status) above the page the
 * navigator is on. The scan result page also shows the scan's status.
 */
public class MainContentView extends FrameLayout {
	private final TextView pageTitle;
	private final TextView pageMessage;

	public MainContentView(Context context, ActivityNavigator navigator) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.main_content, this, true);
		pageTitle = (TextView) findViewById(R.id.page_title);
		pageMessage = (TextView) findViewById(R.id.page_message);
		navigator.setContentView(this);
	}

	public void showPage(Destination destination, ScanResultStatus status) {
		pageTitle.setText((destination == null) ? "" : destination.getTitle());
		if ((destination == Destination.ProductList_Status) && (status != null)) {
			pageMessage.setText(status.describeScan() + status.getMessage());
		} else {
			pageMessage.setText("");
		}
	}
}
