package com.syvemex.minecraft_studio.builder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CubesListView extends ListView{
	// Measure with the largest possible height so all rows are shown
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. With AT_MOST, the
		// list takes the full height of its rows instead of scrolling.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
														MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public CubesListView(Context c,AttributeSet a){
		super(c,a);
	}
}
