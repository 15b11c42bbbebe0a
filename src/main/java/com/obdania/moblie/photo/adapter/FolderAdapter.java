package com.obdania.moblie.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.photo.util.ImageBucket;
import com.obdania.moblie.photo.util.ImageItem;
import com.obdania.moblie.photo.util.Res;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：手机媒体库里的图片按文件夹显示；点文件夹显示其中的图片，点图片把路径（"path"）交回打开相册的界面
 */
public class FolderAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageBucket> mBucketList = new ArrayList<ImageBucket>();
	/** 打开的文件夹，为null时显示文件夹 */
	private ImageBucket mOpenBucket;

	public FolderAdapter(Context context) {
		mContext = context;
		loadBuckets();
	}

	/** 从媒体库读出图片，按所在文件夹分组，新的在前 */
	private void loadBuckets() {
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			ImageItem item = new ImageItem();
			item.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			ImageBucket bucket = null;
			for (ImageBucket b : mBucketList) {
				if (b.bucketName == null ? name == null : b.bucketName.equals(name)) {
					bucket = b;
				}
			}
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				mBucketList.add(bucket);
			}
			bucket.imageList.add(item);
			bucket.count++;
		}
		cursor.close();
	}

	@Override
	public int getCount() {
		return mOpenBucket == null ? mBucketList.size() : mOpenBucket.imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOpenBucket == null ? mBucketList.get(position) : mOpenBucket.imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(Res.getLayoutID("plugin_camera_select_folder"), parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(Res.getWidgetID("file_image"));
		TextView name = (TextView) convertView.findViewById(Res.getWidgetID("name"));
		TextView count = (TextView) convertView.findViewById(Res.getWidgetID("filenum"));
		if (mOpenBucket == null) {
			final ImageBucket bucket = mBucketList.get(position);
			name.setVisibility(View.VISIBLE);
			count.setVisibility(View.VISIBLE);
			name.setText(bucket.bucketName);
			count.setText(String.valueOf(bucket.count));
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath, image);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOpenBucket = bucket;
					notifyDataSetChanged();
				}
			});
		} else {
			final ImageItem item = mOpenBucket.imageList.get(position);
			name.setVisibility(View.GONE);
			count.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, image);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity activity = (Activity) mContext;
					activity.setResult(Activity.RESULT_OK, new Intent().putExtra("path", item.imagePath));
					activity.finish();
				}
			});
		}
		return convertView;
	}
}
