/*
 * Shows a grid of ad entries loaded from a fixed feed address and sends taps to store listings.
 * onCreate prepares the shared image loader and starts a JsonResponder with this screen as its
 * listener. When the parsed list arrives, it is wrapped in a GridViewAdapter, which binds each
 * entry's image, name and click handler. Any failed load closes the screen, and the back key does
 * nothing, so the screen otherwise closes only through onFinish.
 */
package com.example.adslibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class AdsActivity extends Activity implements JsonResponder.OnJsonLoadListener {

	private GridView gridview;
	private ImageLoader imageLoader;
	private LayoutInflater inflator;
	private JsonResponder handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads);

		gridview = findViewById(R.id.gridview_ads);

		imageLoader = ImageLoader.getInstance();
		// getView calls displayImage on this loader, so it must have a configuration before the
		// first grid cell is bound.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		inflator = getLayoutInflater();

		// The task is kept in a field so that onDestroy can cancel it. This screen is the context
		// for the dialog, the connectivity check and the package name, and it is also the listener
		// for the result.
		handler = new JsonResponder(this, this);
		handler.execute("http://adsfeed.example/webController/page_details_on_json/3");
	}

	/**
	 * A load still running when the screen goes, e.g. on rotation, is cancelled so that neither its
	 * dialog dismissal nor its result reaches the destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		handler.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onJsonLoaded(List<JsonBean> beans) {
		// JsonResponder only calls this with a non-null list, so the adapter's size and get calls
		// never see null.
		GridViewAdapter adapter = new GridViewAdapter(beans);
		gridview.setAdapter(adapter);
	}

	@Override
	public void onJsonLoadingFailed() {
		// A failed load closes the screen instead of leaving an empty grid behind a finished
		// dialog.
		finish();
	}

	@Override
	public void onNetworkFailed() {
		finish();
	}

	private class GridViewAdapter extends BaseAdapter {

		List<JsonBean> list;

		public GridViewAdapter(List<JsonBean> beans) {
			super();
			list = beans;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled cells are reused, so the image, text and click listener below are all set
			// again each time to replace the previous entry's values.
			if (convertView == null) {
				convertView = inflator.inflate(R.layout.ads_item, null);
			}
			ImageView iconView = convertView.findViewById(R.id.imageview_icon);
			imageLoader.displayImage(list.get(position).getImgUrl(), iconView);

			TextView label = convertView.findViewById(R.id.textview_app_name);
			// The concatenation turns a null name into the text "null".
			label.setText("" + list.get(position).getName());

			iconView.setClickable(true);
			iconView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The entry's description holds the package id; JsonParseUtil compares it with
					// the app's own package for the same reason.
					startPlayStore(list.get(position).getDescription());
				}
			});

			return convertView;
		}
	}

	private void startPlayStore(String id) {
		// Strips the line-break markup and spaces the feed puts around the id, so "com.x.y<br> "
		// becomes "com.x.y".
		id = id.replace("<br>", "").trim();
		try {
			// The store-app scheme is tried first. If no app handles it, the
			// ActivityNotFoundException falls back to the web store page for the same id.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
		}
	}

	/**
	 * Back is swallowed. The user leaves through onFinish, or the screen closes itself on a failed
	 * load.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * The public signature with a View parameter is the form a layout's onClick attribute calls.
	 */
	public void onFinish(View v) {
		finish();
	}
}
