/*
 * Wraps an EditText and a feedback TextView in a vertical, padded LinearLayout. The feedback text
 * turns errorColor when a pluggable Verifier rejects the editor's text. The constructor attaches a
 * TextWatcher so that every edit calls updateFeedbackColor. setVerifier also calls it, so a newly
 * set rule shows before the next edit.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradeza.app.R;

public class EditTextVerified extends LinearLayout {
	
	public interface Verifier {
		
		public boolean verify(CharSequence text);
	}
	
	protected final EditText editor;
	protected final TextView feedback;
	protected int textColor = Color.BLACK;
	protected int errorColor = Color.RED;
	protected Verifier verifier;

	public EditTextVerified(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Converts 10 dp to pixels; for example, densityDpi 320 gives 320 * 10 / 160 = 20 px.
		int padding = (int)(((float)context.getResources().getDisplayMetrics().densityDpi * 10f / 160f));
		
		setOrientation(LinearLayout.VERTICAL);
		setPadding(padding, padding, padding, padding);
		setBackgroundResource(R.drawable.gray_stroke_rounded_rectangle);
		// Inflation has to come first, or the two findViewById calls below would find no children.
		inflate(context, R.layout.edit_text_verified, this);
		editor = (EditText) findViewById(R.id.edit_text_verified_editor);
		feedback = (TextView) findViewById(R.id.edit_text_verified_feedback);
		editor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateFeedbackColor();
			}
		});
		
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.EditTextVerified);
		// Styleable index 1 supplies the hint and index 0 the feedback text; an absent attribute
		// yields null.
		editor.setHint(attributes.getString(1));
		feedback.setText(attributes.getString(0));
		attributes.recycle();
	}
	
	protected void updateFeedbackColor() {
		// With no verifier, the text counts as valid and keeps textColor.
		if (verifier == null || verifier.verify(editor.getText())) {
			feedback.setTextColor(textColor);
		} else {
			feedback.setTextColor(errorColor);
		}
	}
	
	public CharSequence getText() {
		return editor.getText();
	}
	
	/**
	 * Disabling uses GONE, so the feedback also gives up its layout space; the editor is made
	 * non-clickable in both cases.
	 */
	public void setEnable(boolean enable) {
		super.setEnabled(enable);
		editor.setEnabled(enable);
		editor.setClickable(false);
		feedback.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
	
	public void setImeOptions(int imeOptions) {
		editor.setImeOptions(imeOptions);
	}
	
	public void setInputType(int type) {
		editor.setInputType(type);
	}
	
	public void setText(CharSequence text) {
		editor.setText(text);
	}
	
	public void setVerifier(Verifier verifier) {
		this.verifier = verifier;
		// The color is recomputed here and whenever the text changes.
		updateFeedbackColor();
	}

}
