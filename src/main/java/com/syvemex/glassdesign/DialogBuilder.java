/*
 * Builds an overlay dialog inside a LinearLayout supplied by the caller instead of a separate
 * window. The constructor turns that layout into a hidden, full-size, translucent backdrop and
 * inflates dialog_layout without a parent, keeping references to its sections. Chained setters
 * fill each section and show or hide it, and each returns the same builder. builder() then
 * attaches the dialog and shows the backdrop, and close() hides it and detaches it again, so one
 * configured builder can be shown more than once; canClose decides whether taps outside the dialog
 * body dismiss it.
 */
package com.syvemex.glassdesign;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogBuilder {
	public Context ctx;
	private View VDialog;
	public LinearLayout LyBack;
	public LinearLayout LyMain,LyTitle;
	public ImageView IvTitle;
	public TextView TvTitle;
	public LinearLayout LyMsg;
	public TextView TvMsg;
	public LinearLayout LyList;
	public ListView LvList;
	public LinearLayout LyView,LyBottom;
	public Button GbOk,GbNo,GbOther;
	public DialogBuilder(LinearLayout Ly,Context c){
		LyBack=Ly;
		// Setting even a null click listener makes a view clickable, so the backdrop swallows taps
		// meant for views underneath it.
		LyBack.setOnClickListener(null);
		LyBack.removeAllViews();
		ctx=c;
		// RelativeLayout params, so the backdrop fills a RelativeLayout parent.
		LyBack.setLayoutParams(new RelativeLayout.LayoutParams
							   (RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT));
		// Black at alpha 0x58, about 35% opaque, dims whatever lies behind the dialog.
		LyBack.setBackgroundColor(Color.parseColor("#58000000"));
		LyBack.setVisibility(View.GONE);
		LyBack.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		// Inflated without a parent; it is attached to the backdrop only in builder().
		VDialog=LayoutInflater.from(ctx).inflate(R.layout.dialog_layout,(ViewGroup)null);
		LyMain=(LinearLayout)VDialog.findViewById(R.id.ly_dialog_main);
		LyTitle=(LinearLayout)VDialog.findViewById(R.id.ly_dialog_title);
		IvTitle=(ImageView)VDialog.findViewById(R.id.iv_dialog_title);
		TvTitle=(TextView)VDialog.findViewById(R.id.tv_dialog_title);
		LyMsg=	(LinearLayout)VDialog.findViewById(R.id.ly_dialog_msg);
		TvMsg=	(TextView)VDialog.findViewById(R.id.tv_dialog_msg);
		LyList=	(LinearLayout)VDialog.findViewById(R.id.ly_dialog_list);
		LvList=	(ListView)VDialog.findViewById(R.id.lv_dialog_list);
		LyView=	(LinearLayout)VDialog.findViewById(R.id.ly_dialog_view);
		LyBottom=(LinearLayout)VDialog.findViewById(R.id.ly_dialog_bottom);
		GbOk=	(Button)VDialog.findViewById(R.id.gbtn_dialog_ok);
		GbNo=	(Button)VDialog.findViewById(R.id.gbtn_dialog_no);
		GbOther=(Button)VDialog.findViewById(R.id.gbtn_dialog_other);
		// The platform's status bar height becomes top padding, so the dialog content starts below
		// the status bar.
		int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight=ctx.getResources().getDimensionPixelSize(resourceId);
		// A null listener makes the dialog body clickable, so taps on it are consumed there and
		// never reach the backdrop's close listener.
		LyMain.setOnClickListener(null);
		LyMain.setPadding(0, statusHeight, 0, 0);
	}
	public DialogBuilder setTitle(CharSequence title){
		TvTitle.setText(title);
		LyTitle.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder setTitle(int id){
		TvTitle.setText(ctx.getString(id));
		LyTitle.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder hideTitle(){
		LyTitle.setVisibility(View.GONE);
		return this;
	}
	public DialogBuilder setIcon(int img){
		IvTitle.setVisibility(View.VISIBLE);
		IvTitle.setImageDrawable(ctx.getDrawable(img));
		return this;
	}
	public DialogBuilder hideIcon(){
		IvTitle.setVisibility(View.GONE);
		return this;
	}
	public DialogBuilder setMsg(CharSequence msg){
		// A null message hides the message section; the resource-id overload always shows it.
		if(msg==null)
			LyMsg.setVisibility(View.GONE);
		else{
			LyMsg.setVisibility(View.VISIBLE);
			TvMsg.setText(msg);
		}
		return this;
	}
	public DialogBuilder setMsg(int id){
		LyMsg.setVisibility(View.VISIBLE);
		TvMsg.setText(ctx.getString(id));
		return this;
	}
	public DialogBuilder setList(String[] list){
		LvList.setAdapter(new ArrayAdapter<String>(ctx,android.R.layout.simple_list_item_1,list));
		LyList.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder hideList(){
		LyList.setVisibility(View.GONE);
		return this;
	}
	public DialogBuilder setView(View v){
		LyView.removeAllViews();
		LyView.addView(v);
		LyView.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder setView(int layoutId){
		LyView.removeAllViews();
		// Inflates straight into LyView, attaching the new views as its children.
		LayoutInflater.from(ctx).inflate(layoutId,LyView);
		LyView.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder setOkBtnOnClick(CharSequence txt,View.OnClickListener click){
		// Button.setText also copies the button's current size onto its inner layout and makes the
		// button wrap its content.
		GbOk.setText(txt);
		GbOk.setOnClickListener(click);
		GbOk.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder setOkBtnOnClick(int txtId,View.OnClickListener click){
		GbOk.setText(txtId);
		GbOk.setOnClickListener(click);
		GbOk.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder hideOkBtn(){
		GbOk.setVisibility(View.GONE);
		return this;
	}
	public DialogBuilder setNoBtnOnClick(CharSequence txt,View.OnClickListener click){
		GbNo.setText(txt);
		GbNo.setOnClickListener(click);
		GbNo.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder setNoBtnOnClick(int txtId,View.OnClickListener click){
		GbNo.setText(txtId);
		GbNo.setOnClickListener(click);
		GbNo.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder hideNoBtn(){
		GbNo.setVisibility(View.GONE);
		return this;
	}
	public DialogBuilder setOtherBtnOnClick(CharSequence txt,View.OnClickListener click){
		GbOther.setText(txt);
		GbOther.setOnClickListener(click);
		GbOther.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder setOtherBtnOnClick(int txtId,View.OnClickListener click){
		GbOther.setText(txtId);
		GbOther.setOnClickListener(click);
		GbOther.setVisibility(View.VISIBLE);
		return this;
	}
	public DialogBuilder hideOtherBtn(){
		GbOther.setVisibility(View.GONE);
		return this;
	}
	public DialogBuilder canClose(boolean b){
		if(b){
			// Taps on the backdrop or on the bottom area close the dialog, while the clickable
			// body still consumes its own taps.
			LyBack.setOnClickListener(new BackClickListener());
			LyBottom.setOnClickListener(new BottomClickListener());
			LyMain.setOnClickListener(null);
		}
		else{
			// Null listeners keep these views clickable, so taps are still swallowed but nothing
			// closes.
			LyBack.setOnClickListener(null);
			LyBottom.setOnClickListener(null);
			LyMain.setOnClickListener(null);
		}
		return this;
	}
	public DialogBuilder close(){
		LyBack.setOnClickListener(null);
		LyMain.setOnClickListener(null);
		LyBack.setVisibility(View.GONE);
		// Custom content is dropped, so setView must be called again before reshowing; title,
		// message, list and buttons keep their state.
		LyView.removeAllViews();
		// Removing VDialog from the backdrop lets builder() add it again later.
		LyBack.removeAllViews();
		return this;
	}
	public DialogBuilder builder(){
		// Call once per close(): addView throws IllegalStateException if VDialog still has a
		// parent.
		LyBack.addView(VDialog);
		LyBack.setVisibility(View.VISIBLE);
		LyMain.setOnClickListener(null);
		return this;
	}
	/**
	 * Both listener classes are inner classes that call the enclosing builder's close().
	 */
	class BottomClickListener implements View.OnClickListener{

		@Override
		public void onClick(View p1)
		{
			close();
		}
	}
	class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View p1)
		{
			close();
		}
	}
}
