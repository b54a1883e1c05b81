/*
 * Base for objects that create a view for an activity and tell registered Handlers about
 * themselves. notifyHandlers sends each handler one message with what set to 2 and this controller
 * as obj.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.HashSet;
import java.util.Set;

public abstract class ShadeController
{
	private static final Interpolator decelerateInterpolator =
		new DecelerateInterpolator();
	private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
	protected final boolean isTransient;
	/**
	 * Because this is a set, adding the same Handler twice still yields only one message per
	 * notify.
	 */
	private Set<Handler> handlers = new HashSet<Handler>();
	
	protected ShadeController(boolean isTransient)
	{
		super();
		this.isTransient = isTransient;
	}

	public abstract View createView(Activity activity);
	
	public final void addHandler(Handler handler)
	{
		handlers.add(handler);
	}
	
	@Override
	public String toString()
	{
		return super.toString() + " is_transient=" + isTransient;
	}
	
	public void notifyHandlers()
	{
		for (Handler handler : handlers)
		{
			handler.sendMessage(handler.obtainMessage(2, this));
		}
	}
}
