/*
 * Feeds a ViewPager one ImageView per FrameInfo, showing that frame's art resource. Pages are
 * built when the pager asks and removed on destroy; the ImageView itself is the page's key object,
 * which is why isViewFromObject compares by identity.
 */
package com.galtedor.skylovephotocollage.framework;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 
 * @AdapterPager - one page per frame, showing its art
 */
public class AdapterPager extends PagerAdapter {

	private Context mContext;
	/**
	 * Kept by reference, not copied, so changes to the list need notifyDataSetChanged on this
	 * adapter before the pager sees them.
	 */
	private List<FrameInfo> list;

	public AdapterPager(Context context, List<FrameInfo> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(list.get(position).getFrameResourceId());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
