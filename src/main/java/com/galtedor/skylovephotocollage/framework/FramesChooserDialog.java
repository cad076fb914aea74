/*
 * Shows a dialog with pages of the frames from FramesAndCordinateManager. When its done button is
 * pressed, it reports the page then showing to the OnFrameSelectedListener. Constructing it builds
 * and shows the dialog at once; closing it any other way reports nothing.
 */
package com.galtedor.skylovephotocollage.framework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galtedor.skylovephotocollage.R;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

/**
 * 
 * @FramesChooserDialog -show layout with frame
 */
public class FramesChooserDialog {

	private ViewPager mPager;
	private int currentItem = 0;
	private PageIndicator mIndicator;
	private OnFrameSelectedListener mFrameSelectedListener;
	public Dialog mDialog;
	private Context mContext;
	private List<FrameInfo> list;

	public FramesChooserDialog(Context context,
			OnFrameSelectedListener frameSelectedListener, int selectedPosition) {
		this.currentItem = selectedPosition;
		this.mContext = context;
		this.mFrameSelectedListener = frameSelectedListener;
		init();
	}

	private void init() {

		mDialog = new Dialog(mContext);
		mDialog.getWindow().setGravity(Gravity.TOP);
		// The title feature has to be requested before setContentView, as Android requires for
		// window features.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mDialog.setContentView(R.layout.frame_dialog);
		mDialog.setCancelable(true);
		mPager = mDialog.findViewById(R.id.pager);

		list = FramesAndCordinateManager.loadFrames();

		AdapterPager adapter = new AdapterPager(mContext, list);
		mPager.setAdapter(adapter);

		mIndicator = mDialog.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The starting page comes from selectedPosition and is set through the indicator bound to
		// the pager.
		mIndicator.setCurrentItem(currentItem);

		Button button = mDialog
				.findViewById(R.id.buttonBackgroundDone);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reported FrameInfo and the reported position both come from the pager's
				// current page, which indexes the same list the adapter was given.
				mFrameSelectedListener.onFrameSelected(list.get(mPager
						.getCurrentItem()), mPager.getCurrentItem());
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
}
