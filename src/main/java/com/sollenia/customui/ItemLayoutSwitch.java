/*
 * Row variant that inflates the switch layout and exposes its SwitchCompat, so callers can read it
 * or attach listeners to it. Title, description and icon still come from ItemLayoutBase.
 */
package com.sollenia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class ItemLayoutSwitch extends ItemLayoutBase {
	
	/**
	 * Set inside the base constructor through the findViewItems override.
	 */
	private SwitchCompat switchView;
	
	public ItemLayoutSwitch(Context context) {
		super(context);
	}
	public ItemLayoutSwitch(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.item_switch_layout;
	}
	@Override
	protected void findViewItems() {
		super.findViewItems();
		switchView = findViewById(R.id.switchCompat);
	}
	@Override
	protected void setViewItems(TypedArray ta) {
		super.setViewItems(ta);
	}
	
	public SwitchCompat getSwitchCompat(){
		return switchView;
	}
}
