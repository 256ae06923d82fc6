/*
 * Inflates a row layout into this LinearLayout and fills its title, description and icon from XML
 * attributes. The attribute constructor first inflates the resource returned by getLayout and
 * looks up child views through findViewItems. It then reads the ItemLayoutBase styleable and hands
 * it to setViewItems. Subclasses override those three hooks, and the hooks run inside this
 * constructor before any subclass constructor body.
 */
package com.sollenia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row with title, description and icon filled from XML attributes. Subclasses swap the layout and
 * add views through getLayout and findViewItems.
 */
public class ItemLayoutBase extends LinearLayout{
	
	private TextView titleView;
	private TextView descriptionView;
	private ImageView iconView;

	public ItemLayoutBase(Context context) {
		super(context,null);
	}
	public ItemLayoutBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come first, because setViewItems writes into the views that findViewItems
		// looks up.
		inflateLayout(context);
		loadAttributes(context, attrs);
	}
	
	private void inflateLayout(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getLayout(), this,true);
		findViewItems();
	}
	
	protected int getLayout(){
		return R.layout.item_base_layout;
	}
	
	protected void findViewItems(){
		titleView = findViewById(R.id.title);
		descriptionView = findViewById(R.id.description);
		iconView = findViewById(R.id.icon);
	}
	
	private void loadAttributes(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLayoutBase, 0, 0);
		setViewItems(ta);
		ta.recycle();
	}
	
	protected void setViewItems(TypedArray ta){
		
		String title = ta.getString(R.styleable.ItemLayoutBase_title);
		String description = ta.getString(R.styleable.ItemLayoutBase_description);
		// A missing icon falls back to the launcher mipmap. A tint of 0 means no tint, so a fully
		// transparent color cannot be used as a tint.
		int iconId = ta.getResourceId(R.styleable.ItemLayoutBase_iconId, R.mipmap.ic_launcher);
		int iconColorTint = ta.getColor(R.styleable.ItemLayoutBase_iconColorTint, 0);
		
		titleView.setText(title);
		descriptionView.setText(description);
		iconView.setImageResource(iconId);
		
		if(iconColorTint != 0){
			if(LayoutStyles.defaultTint == LayoutStyles.TintMode.TINT_IMAGE)
				iconView.setColorFilter(iconColorTint);
			else {
				// In background mode, oval_view must inflate to a GradientDrawable, or the cast
				// below throws ClassCastException. The 15 px padding keeps the icon inside the
				// oval.
				iconView.setBackgroundResource(R.drawable.oval_view);
				iconView.setPadding(15, 15, 15, 15);
				
				GradientDrawable iconDraw = (GradientDrawable) iconView.getBackground();
				iconDraw.setColor(iconColorTint);
			}
		}
	}
	
	public void setTitle(String value){
		titleView.setText(value);
	}
	
	public void setDescription(String value){
		descriptionView.setText(value);
	}
}
