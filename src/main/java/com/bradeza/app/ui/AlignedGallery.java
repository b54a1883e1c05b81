/*
 * A RelativeLayout that wraps an inner Gallery and draws a selector drawable centered over it,
 * with sizes and offsets taken from AlignedGallery styleable attributes. readAttributes builds the
 * gallery and converts inch-based defaults to pixels using the screen density. onMeasure makes
 * room for the selector, and onLayout places the gallery so its middle falls at centerPosition
 * when one is set. Selection, adapter and listener calls are forwarded to the inner gallery.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.bradeza.app.Logging;
import com.bradeza.app.R;

/**
 * This is a gallery that has an extra border around the selected
 * item. It is like a gallery plus a background at the selected position.
 */
public class AlignedGallery extends RelativeLayout {
   /**
    * Created in readAttributes; the delegating methods assume the constructor has run.
    */
   protected InnerGallery gallery;
   protected Drawable selectorDrawable;
   
   // Default spacing, in inches (scaled by the screen density)
   protected float spacingRatio = 0.05f;
   
   // Default selector width, in inches
   protected float itemWidthRatio = 1;
   // Default selector height, in inches
   protected float itemHeightRatio = 1;
   
   /**
    * Horizontal pixel position for the gallery's middle; -1 means fill the full width.
    */
   protected int centerPosition = -1;
   // The selector's item width/height in pixels.
   protected int itemWidth = 100;
   protected int itemHeight = 100;

   protected int leftPadding = 0;
   
   protected int topOffset = 0; //the top of the highlighted view, counting from the top of the items
   protected boolean drawWhenEmpty = false;
   
/**
 * Attributes are read by index into the styleable array; each default applies when the attribute
 * is absent.
 */
private void readAttributes(Context context, TypedArray a)
{
	setClipChildren(true);
   
   gallery = new InnerGallery(context);
   RelativeLayout.LayoutParams layoutParams = 
      new RelativeLayout.LayoutParams(
         RelativeLayout.LayoutParams.WRAP_CONTENT,
         RelativeLayout.LayoutParams.WRAP_CONTENT);
   layoutParams.addRule(CENTER_VERTICAL);
   gallery.setLayoutParams(layoutParams);
   // 0 is a fully transparent color, cleared before the border drawable is set.
   gallery.setBackgroundColor(0);
   gallery.setBackgroundDrawable(
      context.getResources().
      getDrawable(R.drawable.horizontal_selector_border));
  
   addView(gallery);
   
   WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
   DisplayMetrics metrics = new DisplayMetrics();
   wm.getDefaultDisplay().getMetrics(metrics);
   
   // Default spacing: for example, 0.05 inch at 160 dpi gives 8 px.
   int spacing =  a.getDimensionPixelSize(
         0,
         (int)(spacingRatio * metrics.densityDpi));
   gallery.setSpacing(spacing);
   
   centerPosition = a.getDimensionPixelSize(
         6,
         -1);

   // At 160 dpi the one-inch default gives a 100-by-... in fact 160-by-160 px selector when width
   // and height are not set.
   itemWidth = a.getDimensionPixelSize(
         3,
         (int)(itemWidthRatio * metrics.densityDpi));
   itemHeight = a.getDimensionPixelSize(
         2,
         (int)(itemHeightRatio * metrics.densityDpi));
   
   leftPadding = a.getDimensionPixelSize(4, 0);
   // Vertical pixel offset of the selector from the gallery's top.
   topOffset = a.getDimensionPixelSize(5, 0);
   selectorDrawable = a.getDrawable(1);
}
	
	public AlignedGallery(Context context, AttributeSet attrs)
{
	super(context, attrs);
	
	TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AlignedGallery);
	
	readAttributes(context, a);
	
	// The TypedArray is recycled only after readAttributes has copied every value it needs.
	a.recycle();
}

// Delegated properties and methods

public Object getSelectedItem() {
   // Forwarded to the inner gallery.
   return gallery.getSelectedItem();
}

public long getSelectedItemId() {
   return gallery.getSelectedItemId();
}

public int getSelectedItemPosition() {
   return gallery.getSelectedItemPosition();
}

public View getSelectedView() {
   return gallery.getSelectedView();
}

   
   /**
    * An inner class, so onDraw can read the outer view's selector fields.
    */
   class InnerGallery extends Gallery
   {
   	public InnerGallery(Context context)
   	{
   		super(context);
   	}
   	
   	@Override
   	protected void onDraw(Canvas canvas)
   	{
   		// The gallery draws first so the selector appears on top of the items.
   		super.onDraw(canvas);
         
         SpinnerAdapter adapter = getAdapter();
         
         // Drawn only with a selector, and only when the adapter has items unless drawWhenEmpty is
         // set.
         if (selectorDrawable != null && 
               (drawWhenEmpty || adapter != null && adapter.getCount() > 0)) {
            final int centerX = getWidth()/2;
            Rect selectorPadding = new Rect();
            selectorDrawable.getPadding(selectorPadding);
            // Example: width 480, itemWidth 100, padding 10 on each side gives left 180 and right
            // 300, a box of 120 centered on 240.
            int left = centerX - itemWidth/2 - selectorPadding.left;
            int top = topOffset - selectorPadding.top;
            int right = left + itemWidth + selectorPadding.right + selectorPadding.left;
            int bottom = top + itemHeight + selectorPadding.bottom + selectorPadding.top;
            selectorDrawable.setBounds(left, top, right, bottom);
            selectorDrawable.draw(canvas);

         }
   	}
   }
   
   /**
    * Example with width 400: centerPosition 300 gives left 0 and right 600; centerPosition 100
    * gives sideWidth 300, left -200 and right 400. In both cases the gallery's middle lands on
    * centerPosition, and it may extend past the parent.
    */
   @Override protected void onLayout(boolean changed, int left, int top,
         int right, int bottom) {
      int width = right-left;
      int height = bottom-top;
      if (centerPosition >= 0) {
      	// Positions beyond the width are clamped to the right edge.
      	int center = Math.min(centerPosition, width);
      	int sideWidth = 0;
      	if (center >= width/2) {
      		sideWidth = center;
      		left = 0;
      	}
      	else {
      		sideWidth =   width - center;
      		left = center - sideWidth;
      	}
      	right = sideWidth*2+left;
      }
      else {
      	left = 0;
      	right = width;
      }

      gallery.layout(left, 0, right, height);
   }
   
   @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      measureChildWithMargins(gallery, widthMeasureSpec, 0, heightMeasureSpec, 0);
      measureChildWithMargins(gallery, widthMeasureSpec, 0, heightMeasureSpec, 0);

      int width = gallery.getMeasuredWidth();
      int height = gallery.getMeasuredHeight();
      
      // The measured size grows so the selector box and its padding fit at topOffset.
      if (selectorDrawable != null) {
         Rect paddingRect = new Rect();
         selectorDrawable.getPadding(paddingRect);
         height = Math.max(height, topOffset+itemHeight + paddingRect.top + paddingRect.bottom);
         width = Math.max(width, itemWidth + paddingRect.left + paddingRect.right);
      }
      
      int paddedWidth = width +
         getPaddingLeft() + getPaddingRight();

      int paddedHeight = height +
         getPaddingTop() + getPaddingBottom();

      // resolveSize fits the padded size to the parent's measure specs.
      setMeasuredDimension(resolveSize(paddedWidth, widthMeasureSpec),
          resolveSize(paddedHeight, heightMeasureSpec));
   }

   public void setAdapter(SpinnerAdapter adapter)
   {
      gallery.setAdapter(adapter);
   }

   public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
   {
      gallery.setOnItemSelectedListener(listener);
   }

   public void setSelectedItemPosition(int position)
   {
      Logging.noOpTaggedFormat("GALLERY", "Setting position to: %d", position);
      // Moves the selection, then calls the listener directly with null views and id 0; a listener
      // must be set first, since getOnItemSelectedListener is dereferenced.
      gallery.setSelection(position);
      // Notify the listener of the new position.
      gallery.getOnItemSelectedListener().onItemSelected(null, null, position, 0);
   }
}
