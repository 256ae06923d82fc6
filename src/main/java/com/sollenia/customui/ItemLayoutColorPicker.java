/*
 * Row variant that inflates the color-picker layout and also keeps a handle to a color swatch
 * view, whose drawable setItemColor recolors.
 */
package com.sollenia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ItemLayoutColorPicker extends ItemLayoutBase {

	/**
	 * Assigned during the base constructor through findViewItems. It has no initializer, and one
	 * added here would run after that call and overwrite it.
	 */
	private ImageView colorView;
	
	public ItemLayoutColorPicker(Context context) {
		super(context);
	}
	
	public ItemLayoutColorPicker(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.item_colorpicker_layout;
	}
	
	@Override
	protected void findViewItems() {
		super.findViewItems();
		colorView = findViewById(R.id.colorView);
	}
	
	@Override
	protected void setViewItems(TypedArray ta) {
		super.setViewItems(ta);
	}
	
	public ImageView getColorImageView(){
		return colorView;
	}
	
	public void setItemColor(int color){
		((GradientDrawable)colorView.getDrawable()).setColor(color);
	}

}
