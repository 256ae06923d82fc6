/*
 * Row with title, icon, seek bar and value label, configured from the ItemLayoutBase styleable.
 * The bar's progress is stored offset by minValue, so the bar runs from 0 to maxValue - minValue.
 * setSbValue subtracts minValue, and toActualValue and getCurrentValue add it back. Callers attach
 * a listener through setOnSeekBarChangeListener and pass the reported progress to updateValueText
 * to keep the label in step.
 */
package com.sollenia.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ItemLayoutSeekBar extends LinearLayout{
	
	private TextView titleView;
	private TextView valueView;
	private ImageView iconView;
	private AppCompatSeekBar seekBar;
	
	private int minValue;
	private int maxValue;
	
	/**
	 * Kept for the string lookups in setViewItems and updateValueText.
	 */
	private Context context;

	public ItemLayoutSeekBar(Context context) {
		super(context,null);
	}
	public ItemLayoutSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout(context);
		loadAttributes(context, attrs);
	}
	
	private void inflateLayout(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getLayout(), this,true);
		findViewItems();
	}
	
	protected int getLayout(){
		return R.layout.item_seekbar_layout;
	}
	
	protected void findViewItems(){
		titleView = findViewById(R.id.title);
		valueView = findViewById(R.id.valueOfSeekBar);
		iconView = findViewById(R.id.icon);
		seekBar = findViewById(R.id.seekbar);
		seekBar.setPadding(10,10,10,5);
	}
	
	private void loadAttributes(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLayoutBase,0,0);
		setViewItems(ta);
		ta.recycle();
	}
	
	protected void setViewItems(TypedArray ta){
		String title = ta.getString(R.styleable.ItemLayoutBase_title);

		int iconId = ta.getResourceId(R.styleable.ItemLayoutBase_iconId, R.mipmap.ic_launcher);
		int iconColorTint = ta.getColor(R.styleable.ItemLayoutBase_iconColorTint, 0);
		
		// The defaults give a range of 0 to 100. Example: min 10 and max 50 set the bar max to 40;
		// a value of 25 becomes progress 15, and toActualValue(15) returns 25.
		minValue = ta.getInt(R.styleable.ItemLayoutBase_sbMinValue, 0);
		maxValue = ta.getInt(R.styleable.ItemLayoutBase_sbMaxValue, 100);
		
		int sbValue = ta.getInt(R.styleable.ItemLayoutBase_sbValue,0);
		
		seekBar.setMax(maxValue - minValue);
		setSbValue(sbValue);
		titleView.setText(title);
		// The initial label uses the attribute value itself rather than converting back from
		// progress.
		valueView.setText(context.getString(R.string.number_format, sbValue));
		iconView.setImageResource(iconId);
		
		// Same tint rule as ItemLayoutBase: 0 leaves the icon untinted, and otherwise the mode in
		// LayoutStyles picks a color filter or a colored oval background.
		if(iconColorTint != 0){
			if(LayoutStyles.defaultTint == LayoutStyles.TintMode.TINT_IMAGE)
				iconView.setColorFilter(iconColorTint);
			else {
				iconView.setBackgroundResource(R.drawable.oval_view);
				iconView.setPadding(15, 15, 15, 15);
				
				GradientDrawable iconDraw = (GradientDrawable) iconView.getBackground();
				iconDraw.setColor(iconColorTint);
			}
		}
	}
	
	public AppCompatSeekBar getSeekBar(){
		return seekBar;
	}
	
	/**
	 * Expects raw bar progress, as passed to onProgressChanged, and shows it shifted by minValue.
	 */
	public void updateValueText(int progress){
		valueView.setText(context.getString(R.string.number_format,toActualValue(progress)));
	}
	
	public int toActualValue(int seekbarProgress){
		return minValue+seekbarProgress;
	}
	
	public void setSbValue(int value){
		seekBar.setProgress(value-minValue);
	}
	
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener){
		seekBar.setOnSeekBarChangeListener(listener);
	}
	
	public int getSeekBarId(){
		return seekBar.getId();
	}
	
	public int getCurrentValue(){
		return minValue + seekBar.getProgress(); 
	}
}
