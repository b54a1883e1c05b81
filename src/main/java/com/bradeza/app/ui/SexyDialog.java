/*
 * Builds and shows a themed popup dialog whose layout, avatar image and content depend on a popup
 * type. Builder collects the title, message, buttons and type, or takes them from a
 * PopupDialogueInfo. create() picks a layout, inflates it and fills the title, the message or
 * custom view, the buttons and, for featured offers, the offer panel. show() creates the dialog,
 * shows it and then starts the avatar's slide-in animation. The dialog keeps its content container
 * so dismiss() can empty it, and detaching its window resets the code dialog held by ClientLogic.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.data.CP_AnywhereOffer;

public class SexyDialog extends Dialog
{
	/**
	 * Slide-in animation for the avatar. create() assigns it only when the inflated layout has an
	 * avatar view, and Builder.show() starts it right after the dialog is shown.
	 */
	protected Animation showAnimation;
	/**
	 * The content area of this dialog. Dismissing this instance empties it.
	 */
	protected ViewGroup contentContainer;
	
	public SexyDialog(Activity context, int theme)
	{
		super(context, theme);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss()
	{
		// The content views are removed after the dismiss. The container is then empty, and a
		// reused custom view no longer has a parent.
		super.dismiss();
		if (contentContainer != null) {
			contentContainer.removeAllViews();
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Runs when the dialog's window is detached after it is dismissed or cancelled, so
		// ClientLogic's code dialog is reset without callers doing it themselves.
		ClientLogic.getDefault().resetCodeDialog();
	}

	/**
	 * Fluent builder: each setter returns this so calls can chain, and nothing is inflated or
	 * shown until create().
	 */
	public static class Builder
	{
		private String title;
		private CharSequence message;
		private View customView;
		private Context context;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener negativeListener;
		private CharSequence negativeText;
		/**
		 * The type starts as INFO, which falls through to the default layout and avatar in
		 * create().
		 */
		private PopupDialogueInfo.Type type = PopupDialogueInfo.Type.INFO;
		private boolean cancelable = true;
		/**
		 * When set, its message, title and type replace any values given through the setters,
		 * whatever order the setters were called in.
		 */
		private PopupDialogueInfo popupInfo;
		
		public Builder(Context context)
		{
			super();
			this.context = context;
		}
		
		public Builder setPopupInfo(PopupDialogueInfo popupInfo)
		{
			this.popupInfo = popupInfo;
			return this;
		}
		
		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}
		
		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}
		
		/**
		 * Builds a fresh dialog on each call. The animation is started only after show(), so it
		 * runs once the dialog is on screen.
		 */
		public void show()
		{
			SexyDialog dialog = create();
			dialog.show();
			dialog.showAnimation.start();
		}
		
		public Builder setType(PopupDialogueInfo.Type type)
		{
			this.type = type;
			return this;
		}
		
		public Builder setCancelable(boolean cancelable)
		{
			this.cancelable = cancelable;
			return this;
		}
		
		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			negativeText = text;
			negativeListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			positiveText = text;
			positiveListener = listener;
			return this;
		}
		
		public SexyDialog create()
		{
			int popupLayout = R.layout.alert_regular;
			int defaultImageSource = R.drawable.alert_mr_cp;
			if (popupInfo != null)
			{
				message = popupInfo.getMessage();
				title = popupInfo.getTitle();
				type = popupInfo.getType();
			}
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// Example: INFO_LONG and INCORRECT_CATEGORY share alert_long with the default avatar.
			// MAP and FEATURED_OFFER change both the layout and the avatar. Any other type keeps
			// alert_regular and alert_mr_cp.
			switch (type)
			{
				case INCORRECT_CATEGORY:
				case INFO_LONG:
					popupLayout = R.layout.alert_long;
					break;
				case MAP:
					popupLayout = R.layout.alert_map;
					defaultImageSource = R.drawable.notification_flying_sm;
					break;
				case FEATURED_OFFER:
					popupLayout = R.layout.alert_featured_offer;
					defaultImageSource = R.drawable.alert_mr_cp_winking;
					break;
				default:
					break;
			}
			// The cast requires the builder's context to be an Activity; any other Context throws
			// ClassCastException here.
			final SexyDialog dialog = new SexyDialog(
					(Activity) context,
					R.style.SexyDialog);
			// Inflated without a parent, so the root's XML layout params are ignored and the
			// MATCH_PARENT params passed to setContentView apply instead.
			final ViewGroup layout = (ViewGroup) inflater.inflate(
					popupLayout,
					null);
			dialog.setContentView(
					layout,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			dialog.setCancelable(cancelable);

			final TextView titleView = (TextView) layout.findViewById(R.id.sexy_dialog_title);
			// Lookups are null-checked so that a layout without a given view is tolerated.
			if (titleView != null) {
				titleView.setText(title);
			}

			final ViewGroup contentContainer = (ViewGroup) layout.findViewById(R.id.sexy_dialog_content);
			// Stored so that dismiss() can empty it.
			dialog.contentContainer = contentContainer;

            final ImageView starIcon = (ImageView) layout.findViewById(R.id.star_icon);

            if (customView == null) {
                final ScrollView scroll = (ScrollView) inflater.inflate(R.layout.alert_scrollable_message, null);
                TextView messageView = (TextView) scroll.findViewById(R.id.sexy_dialog_message);
                if (messageView != null) {
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The in-store popup ignores the message and builds its own text with one bold
                    // phrase. len marks where the bold words start, and SPAN_EXCLUSIVE_EXCLUSIVE
                    // keeps text appended afterwards unbolded.
                    if (type == PopupDialogueInfo.Type.INSTOREPOPUP) {
                        messageView.setTextSize(20);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append("Earn additional points when you check-in to ");
                        int len = builder.length();
                        builder.append("Gold Star");
                        builder.setSpan(new StyleSpan(Typeface.BOLD), len, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(" locations!");
                        messageView.setText(builder, TextView.BufferType.SPANNABLE);
                        // The cast assumes the content container sits inside a LinearLayout. Only
                        // the bottom margin changes, to 10 pixels; the other margins stay as
                        // inflated.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 10);
                    } else {
                        // The star icon stays visible only for the in-store popup; every other
                        // type hides it.
                        if (starIcon != null) {
                            starIcon.setVisibility(View.GONE);
                        }
                        messageView.setText(message);
                    }
                }
                if (scroll != null) {
                    contentContainer.addView(scroll);
                }
            } else {
                // addView throws if the view already has a parent, so a custom view still attached
                // elsewhere is skipped.
                if (customView.getParent() == null) {
					contentContainer.addView(customView);
				}
			}

			Button button = (Button) layout.findViewById(R.id.sexy_dialog_ok_button);
			if (button != null)
			{
				// A button is hidden unless it has both a listener and non-empty text.
				if ((positiveListener == null) || TextUtils.isEmpty(positiveText))
				{
					button.setVisibility(View.GONE);
				}
				else
				{
					button.setText(positiveText);
					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View paramView)
						{
							// Clicking does not dismiss the dialog; the listener must do that. The
							// positive listener receives BUTTON_NEUTRAL as its which value.
							positiveListener.onClick(dialog,
									DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			}
			
			button = (Button) layout.findViewById(R.id.sexy_dialog_cancel_button);
			if (button != null)
			{
				if ((negativeListener == null) || TextUtils.isEmpty(negativeText))
				{
					button.setVisibility(View.GONE);
				}
				else
				{
					button.setText(negativeText);
					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View paramView)
						{
							negativeListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}

			// The featured-offer layout must contain the offer icon, title, subtitle and yes
			// button, because their lookups are used without null checks.
			if (type == PopupDialogueInfo.Type.FEATURED_OFFER)
			{
				if (popupInfo instanceof FeaturedOfferPopupInfo)
				{
					final CP_AnywhereOffer offer = ((FeaturedOfferPopupInfo)popupInfo).offer;
					((ImageView)dialog.findViewById(R.id.anywhere_offer_icon)).setImageDrawable(ClientLogic.getDefault().getOfferDrawable(offer));
					((TextView)dialog.findViewById(R.id.anywhere_offer_title)).setText(offer.name);
					((TextView)dialog.findViewById(R.id.anywhere_offer_subtitle)).setText(((FeaturedOfferPopupInfo)popupInfo).description);
				}
				((Button)dialog.findViewById(R.id.sexy_dialog_ok_button)).setText(popupInfo.getButtonText());
				dialog.findViewById(R.id.anywhere_offer_confirm_yes_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// The dialog is dismissed before the callback runs, so the callback sees
						// it already closed and is told the popup closed with OK.
						dialog.dismiss();
						if (popupInfo != null && popupInfo.callback != null)
						{
							popupInfo.callback.onClosed(PopupDialogueInfo.HowClosed.OK);
						}
					}
				});
			}

			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// Selecting the title lets it scroll if the layout gives it marquee
					// ellipsizing, since a TextView marquee only runs while the view is selected.
					if (titleView != null) {
						titleView.setSelected(true);
					}
				}
			});

			ImageView imageView = (ImageView) layout.findViewById(R.id.sexy_dialog_avatar);
			if (imageView != null)
			{
				imageView.setImageResource(defaultImageSource);
				// Moves the avatar from 300 pixels below its place up into position over 200 ms,
				// speeding up as it goes. Fill-before applies the starting offset before the
				// animation begins.
				dialog.showAnimation = new TranslateAnimation(0, 0, 300, 0);
				dialog.showAnimation.setFillBefore(true);
				dialog.showAnimation.setDuration(200);
				dialog.showAnimation
						.setInterpolator(new AccelerateInterpolator());
				imageView.setAnimation(dialog.showAnimation);
			}

			return dialog;
		}
	}
}
