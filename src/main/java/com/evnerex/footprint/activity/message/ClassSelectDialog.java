/*
 * A dialog anchored to the bottom of the screen that lists Aclass items through a
 * ClassSelectAdapter and hands the adapter's data to an OkClickListener when OK is tapped. Callers
 * build it with create, fill it with setClasses, register a listener and then show it. The dialog
 * owns one classes list that the adapter is bound to, so later updates refill that same list
 * rather than replacing it.
 */
package com.evnerex.footprint.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerex.footprint.R;
import com.evnerex.footprint.activity.message.adapter.ClassSelectAdapter;
import com.evnerex.footprint.model.Aclass;

import java.util.ArrayList;

public class ClassSelectDialog extends Dialog {
	private TextView cancle;
	private TextView ok;
	private ListView list_view;
	private ClassSelectDialog instance;
	private Context context;
	private Dialog dialog;
	private ClassSelectAdapter adapter;
	private OkClickListener listener;
	private ArrayList<Aclass> classes = new ArrayList<>();

	private ClassSelectDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		init(context);
	}

	public static ClassSelectDialog create(Context context) {
		return new ClassSelectDialog(context);
	}

	/**
	 * The window is stretched to the display's full width and pinned to the bottom. The same
	 * params are applied to both the window and the inflated content view.
	 */
	private void init(Context context) {
		this.context = context;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Display disp = getWindow().getWindowManager().getDefaultDisplay();
		lp.y = 0;// 新位置Y坐标
		lp.width = disp.getWidth(); // 宽度
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		View contentView = LayoutInflater.from(context).inflate(R.layout.cs_classselect_dialog, null);
		setContentView(contentView, lp);
		adapter = new ClassSelectAdapter(context);
		adapter.setData(classes);
		cancle = (TextView) findViewById(R.id.cancle);
		ok = (TextView) findViewById(R.id.ok);
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(adapter);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassSelectDialog.this.dismiss();
				// The dialog is dismissed before the listener runs, so the callback always sees it
				// closed.
				listener.onNextClick(adapter.getmData());
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassSelectDialog.this.dismiss();
			}
		});
	}

	public void setListener(OkClickListener listener){
		this.listener = listener;
	}

	/**
	 * Every incoming item has its select flag cleared first, so each use starts with nothing
	 * chosen. The flags change on the caller's own objects, because the list stores those same
	 * references.
	 */
	public void setClasses(ArrayList<Aclass> datas){
		for (Aclass aclass:datas){
			aclass.setSelect(false);
		}
		classes.clear();
		classes.addAll(datas);
		adapter.setData(classes);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Receives the adapter's data when the user confirms with OK.
	 */
	public interface OkClickListener{
		void onNextClick(ArrayList<Aclass> classes);
	}
}
