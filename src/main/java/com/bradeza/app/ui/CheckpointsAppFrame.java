/*
 * The app's root vertical frame. It fills its parent and inflates checkpoints_app_frame into
 * itself, keeping the tab_bar it finds there. It does not intercept touches when hosted by
 * MainActivity. After every layout it compares its on-screen bounds with the display size read at
 * construction and reports the result to the client state as soft-keyboard visibility.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.R;

public class CheckpointsAppFrame extends LinearLayout {
	
	final ClientLogic clientLogic;
	/**
	 * These are read once in the constructor and are final, so they keep the display size from
	 * creation time.
	 */
	final int screenWidth, screenHeight;
		
	private RelativeLayout tabBar;
	private Context context;
	
	public CheckpointsAppFrame(Context context,ClientLogic clientLogic) {
		super(context);
		
		this.context = context;
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		this.setOrientation(VERTICAL);
		
		// Inflating with this frame as root attaches the layout's children to it, and tab_bar is
		// then looked up among them.
		this.tabBar = (RelativeLayout)LinearLayout.inflate(context,R.layout.checkpoints_app_frame,this).findViewById(R.id.tab_bar);
		this.clientLogic = clientLogic;

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}
	public void setTabBarHidden(boolean hidden) {
		if (hidden) {
			// GONE also frees the tab bar's space, so the other children can take its height.
			tabBar.setVisibility(GONE);
		}
		else {
			tabBar.setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		// Inside MainActivity this always returns false, so touch events always reach the
		// children; any other context gets the default behaviour.
		if (context instanceof MainActivity) {
			MainActivity mainActivity = ((MainActivity)context);
			return false;
		}
		else {
			return super.onInterceptTouchEvent(event);	
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int location[] = new int[2];
		this.getLocationOnScreen(location);

		// true when the frame does not exactly cover the whole screen
		boolean notFullscreen = !(
				location[0] == 0 &&
				location[0] + this.getWidth() == screenWidth &&
				location[1] + this.getHeight() == screenHeight);

		// Consider a 1080x1920 screen. A frame at (0,0) that is 1080x1200 after the keyboard opens
		// gives 0+1200 != 1920, so this reports true. The top position is not compared on its own,
		// only through top plus height.
		ClientLogic.getClientState().setSoftKeyboardVisible(notFullscreen);
	}
	
}
