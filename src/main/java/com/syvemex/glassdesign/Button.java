/*
 * Compound button that inflates button_layout into itself, with an inner layout that carries the
 * background and an optional left icon beside the text. Sizing works in two layers: setText and
 * Resize copy the outer view's current layout width and height onto the inner layout, then set the
 * outer view to wrap content, so the visible shape takes the size the outer view was given. These
 * calls need the outer view to already have layout params; setPureText changes only the text and
 * leaves sizes alone.
 */
package com.syvemex.glassdesign;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Button extends LinearLayout {
	LinearLayout LyW,Ly;
	ImageView Iv;
	TextView Tv;
	public Button(Context ctx){
		super(ctx);
		init();
	}
	public Button(Context ctx,AttributeSet attrs){
		super(ctx,attrs);
		init();
	}
	public Button(Context ctx, AttributeSet attrs,int defaultStyle){
		super(ctx,attrs,defaultStyle);
		init();
	}
	/**
	 * All three constructors end here, so every instance has its child views looked up and the
	 * shape background applied to the inner layout.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.button_layout,
												  this);
		LyW=(LinearLayout)findViewById(R.id.ly_button_w);
		Ly=	(LinearLayout)findViewById(R.id.ly_button);
		Iv=	(ImageView)findViewById(R.id.iv_button_leftIcon);
		Tv=	(TextView)findViewById(R.id.tv_button);
		setBackgroundDrawable(R.drawable.button_shape);
	}
	public void setText(CharSequence s){
		Tv.setText(s);
		// A second call copies the WRAP_CONTENT values set by the first call, so from then on the
		// inner layout wraps its content too.
		Ly.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
														 getLayoutParams().height));
		LinearLayout.LayoutParams p0=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(p0);
	}
	public void setText(int id){
		Tv.setText(getContext().getString(id));
		Ly.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
														 getLayoutParams().height));
		LinearLayout.LayoutParams p0=new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(p0);
	}
	public void setPureText(CharSequence s){
		Tv.setText(s);
	}
	public void setPureText(int id){
		Tv.setText(getContext().getString(id));
	}
	public void Resize(){
		Ly.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
			getLayoutParams().height));
		LinearLayout.LayoutParams p0=new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(p0);
	}
	public void setLeftIcon(Drawable d){
		// WRAP_CONTENT is negative and would pass the 50dp test, so it is excluded; an inner
		// height of 40dp gives a 30dp square icon, while 50dp or more, or wrap content, gives a
		// 40dp icon.
		if(Ly.getLayoutParams().height < Utils.dp2px(getContext(), 50)&&Ly.getLayoutParams().height!=LinearLayout.LayoutParams.WRAP_CONTENT)
			Iv.setLayoutParams(new LinearLayout.LayoutParams(
					Ly.getLayoutParams().height - Utils.dp2px(getContext(), 10),
					Ly.getLayoutParams().height - Utils.dp2px(getContext(), 10)));
		else
			Iv.setLayoutParams(new LinearLayout.LayoutParams(
					Utils.dp2px(getContext(), 40),
					Utils.dp2px(getContext(), 40)));
		Iv.setImageDrawable(d);
		Iv.setVisibility(VISIBLE);
	}
	public void setLeftIcon(int id){
		if(Ly.getLayoutParams().height < Utils.dp2px(getContext(), 50)&&Ly.getLayoutParams().height!=LinearLayout.LayoutParams.WRAP_CONTENT)
			Iv.setLayoutParams(new LinearLayout.LayoutParams(
					Ly.getLayoutParams().height - Utils.dp2px(getContext(), 10),
					Ly.getLayoutParams().height - Utils.dp2px(getContext(), 10)));
		else
			Iv.setLayoutParams(new LinearLayout.LayoutParams(
					Utils.dp2px(getContext(), 40),
					Utils.dp2px(getContext(), 40)));
		Iv.setImageDrawable(getContext().getResources().getDrawable(id));
		Iv.setVisibility(VISIBLE);
	}
	/**
	 * This overload takes an int, so it sets the drawable on the inner layout rather than on this
	 * view.
	 */
	public void setBackgroundDrawable(int id){
		Ly.setBackgroundDrawable(getContext().getResources().getDrawable(id));
	}
	
}
