/*
 * Shows a paged feed of gossip posts, ten per page, for a query type of 0 or 1 around a given
 * point, or a list flagged as the user's own. getView builds each row from its bean: a background
 * chosen by a flag that depends on the query type, a head picture, an optional address, up to four
 * thumbnails whose taps open a full-size preview, text cut at 60 characters, and the counts and
 * time. Tapping a row opens the post's detail screen, and for the user's own list it is started
 * for a result. getData sends the stored point, the query type and the page to the task.
 */
package com.obdania.moblie.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.NearbyGossipBean;
import com.obdania.moblie.show.activity.GossipParticularsActivity;
import com.obdania.moblie.task.NearbyGossipTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.SelectableRoundedImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GossipAdapter extends PullToRefreshMoreAdapter<NearbyGossipBean> {
	private Context mContext;
	/**
	 * These are the values of queryType. getView uses them to choose which flag to read, and
	 * getData sends them to the server as text.
	 */
	private final int COUNTRY_INT = 0;
	private final int NEARBY_INT = 1;
	private int queryType = COUNTRY_INT;
	private String latitude;
	private String longitude;
	/**
	 * Only the two-argument constructor sets this. When true, tapping a row starts the detail
	 * screen for a result.
	 */
	private boolean isMyGoss = false;

	/**
	 * Any type other than 0 makes getView read isTop instead of isTopAll.
	 */
	public GossipAdapter(Context mContext, int type, String longitude, String latitude) {
		super(mContext);
		queryType = type;
		this.longitude = longitude;
		this.latitude = latitude;
		this.mContext = mContext;
	}

	/**
	 * This constructor leaves queryType at COUNTRY_INT and both coordinates null, and getData
	 * still passes them to the task.
	 */
	public GossipAdapter(Context mContext, boolean isMyGossip) {
		super(mContext);
		this.mContext = mContext;
		isMyGoss = isMyGossip;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = bindView(convertView, parent);
		ViewHolder holder = (ViewHolder) convertView.getTag();

		String isTop = "";
		if (queryType == COUNTRY_INT) {
			isTop = get(position).isTopAll;
		} else {
			isTop = get(position).isTop;
		}
		
		// Only the exact string "0" gets the tinted background; any other value, including null,
		// gives white. The colour is set on every bind, so recycled rows are repainted.
		if ("0".equals(isTop)) {
			holder.gossipItemLin.setBackgroundColor(Color.parseColor("#f8eff6"));
		} else {
			holder.gossipItemLin.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// 圆图片
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tab_my_unselect)
				.showImageOnFail(R.drawable.default_man).cacheInMemory(false)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The head picture is cached neither in memory nor on disk, unlike the thumbnails loaded
		// through getGossipImg.
		ImageLoader.getInstance().displayImage(
				"http://www.imghost.example:9123" + get(position).getHeadPic(),
				holder.headImg, options);

		if (!StringHelper.isEmpty(get(position).getAddress())) {
			holder.locatAddressText.setVisibility(View.VISIBLE);
			holder.locatAddressImg.setVisibility(View.VISIBLE);
			holder.locatAddressText.setText(get(position).getAddress());
		} else {
			// INVISIBLE rather than GONE keeps the space of the address views in the layout.
			holder.locatAddressText.setVisibility(View.INVISIBLE);
			holder.locatAddressImg.setVisibility(View.INVISIBLE);
		}
		// Every picture container is made visible again first, because a recycled row may have
		// hidden some of them for a post with fewer pictures.
		holder.merlogoLin.setVisibility(View.VISIBLE);
		holder.merlogoLeftLin.setVisibility(View.VISIBLE);
		holder.merlogoRightLin.setVisibility(View.VISIBLE);
		holder.gosipImg1.setVisibility(View.VISIBLE);
		holder.gosipImg2.setVisibility(View.VISIBLE);
		holder.gosipImg3.setVisibility(View.VISIBLE);
		holder.gosipImg4.setVisibility(View.VISIBLE);
		
		if (!StringHelper.isEmpty(get(position).smallPic)) {
			ArrayList<String> logoList = new ArrayList<String>();
			// Thumbnail paths are joined with underscores. A value made only of underscores splits
			// into an empty array, which hides the picture area.
			final String[] smallPic = get(position).smallPic.split("_");
			if (smallPic.length == 0) {
				holder.merlogoLin.setVisibility(View.GONE);
			} else {
				if (!StringHelper.isEmpty(get(position).pic)) {
					// The full-size paths in pic go into logoList, which the preview receives on
					// tap.
					String[] logo = get(position).pic.split("_");
					for(int i = 0;i<logo.length;i++){
						logoList.add(logo[i]);
					}
				}

				// One picture hides the right container and the fourth slot. Two pictures hide the
				// third and fourth slots, and three hide only the fourth.
				if (smallPic.length == 1) {
					holder.merlogoRightLin.setVisibility(View.GONE);
					holder.gosipImg4.setVisibility(View.GONE);
					getGossipImg(holder.gosipImg1, "http://www.imghost.example:9123"+smallPic[0]);
				} else if (smallPic.length == 2) {
					holder.gosipImg3.setVisibility(View.GONE);
					holder.gosipImg4.setVisibility(View.GONE);
					getGossipImg(holder.gosipImg1, "http://www.imghost.example:9123"+smallPic[0]);
					getGossipImg(holder.gosipImg2, "http://www.imghost.example:9123"+smallPic[1]);
				} else if (smallPic.length == 3) {
					holder.gosipImg4.setVisibility(View.GONE);
					getGossipImg(holder.gosipImg1, "http://www.imghost.example:9123"+smallPic[0]);
					getGossipImg(holder.gosipImg2, "http://www.imghost.example:9123"+smallPic[1]);
					getGossipImg(holder.gosipImg3, "http://www.imghost.example:9123"+smallPic[2]);
					UrlImageViewHelper.setUrlDrawable(holder.gosipImg2,"http://www.imghost.example:9123"+smallPic[1]);
					UrlImageViewHelper.setUrlDrawable(holder.gosipImg3,"http://www.imghost.example:9123"+smallPic[2]);
				} else if (smallPic.length == 4) {
					// the 2x2 grid shows the third and fourth pictures swapped
					getGossipImg(holder.gosipImg1, "http://www.imghost.example:9123"+smallPic[0]);
					getGossipImg(holder.gosipImg2, "http://www.imghost.example:9123"+smallPic[1]);
					getGossipImg(holder.gosipImg3, "http://www.imghost.example:9123"+smallPic[3]);
					getGossipImg(holder.gosipImg4, "http://www.imghost.example:9123"+smallPic[2]);
				}
				
				SelectableRoundedImageView[] gossImgArr = {holder.gosipImg1,holder.gosipImg2,holder.gosipImg3,holder.gosipImg4}; 
				// Only slots that hold a picture get a click listener, and each listener captures
				// its own slot index in selectPosi.
				for(int i=0;i<smallPic.length;i++) {
					final int selectPosi = i;
					gossImgArr[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// With four pictures, slots 2 and 3 show smallPic[3] and smallPic[2],
							// so their preview indexes are swapped back: tapping slot 2 opens
							// index 3. With other counts the slot index is passed unchanged.
							if(smallPic.length == 4) {
								if(selectPosi == 2 || selectPosi == 3) {
									if(selectPosi == 2) {
										CommonUtil.previewBigPic(mContext, 3, logoList);
									} else {
										CommonUtil.previewBigPic(mContext, 2, logoList);
									}
								} else {
									CommonUtil.previewBigPic(mContext, selectPosi, logoList);
								}
							} else {
								CommonUtil.previewBigPic(mContext, selectPosi, logoList);
							}
						}
					});
				}
			}
		} else {
			holder.merlogoLin.setVisibility(View.GONE);
		}

		String gossipContent = get(position).getContent();

		// Text over 60 characters is cut to 60, and the two-character label is added after a
		// newline. For example, 100 characters become 60 + 1 + 2 = 63 characters. Colouring from
		// 61 to 63 covers only the label, because the newline sits at index 60. Text of exactly 60
		// characters stays whole.
		if (gossipContent.length() > 60) {
			gossipContent = gossipContent.substring(0, 60) + "\n" + "全文";
			CommonUtil.textViewColor(mContext.getResources().getColor(R.color.title_bg), holder.content, gossipContent, 61, gossipContent.length());

		} else {
			holder.content.setText(gossipContent);
		}

		// Appending to an empty string hands setText text, whatever type the counts have.
		holder.praisenum.setText(get(position).getPraiseCount() + "");
		holder.commentnum.setText(get(position).getCommentCount() + "");
		holder.nickName.setText(get(position).getCustomerName());
		holder.gossipTime.setText(get(position).getCreatedTime() + "");
		return convertView;
	}
	
	/**
	 * Loads a thumbnail into the given view, showing the gossip placeholder while loading and on
	 * failure, and caches it in memory and on disk.
	 */
	private void getGossipImg(SelectableRoundedImageView img, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_gossip_default)
		.showImageOnFail(R.drawable.icon_gossip_default).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(url, img, options);
	}

	@Override
	protected int getResource() {
		return R.layout.activity_gossip_item;
	}

	class ViewHolder {
		TextView content;
		TextView praisenum;
		TextView share;
		ImageView locatAddressImg;
		SelectableRoundedImageView headImg,gosipImg1, gosipImg2, gosipImg3, gosipImg4;
		TextView nickName;
		TextView commentnum;
		TextView locatAddressText;
		TextView gossipTime;
		LinearLayout merlogoLin, gossipItemLin, merlogoLeftLin, merlogoRightLin;
	}

	@Override
	protected Object createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.praisenum = (TextView) view.findViewById(R.id.praisenum);
		holder.locatAddressImg = (ImageView) view.findViewById(R.id.locatAddressImg);
		holder.headImg = (SelectableRoundedImageView) view.findViewById(R.id.headImg);
		holder.gosipImg1 = (SelectableRoundedImageView) view.findViewById(R.id.gosipImg1);
		holder.gosipImg2 = (SelectableRoundedImageView) view.findViewById(R.id.gosipImg2);
		holder.gosipImg3 = (SelectableRoundedImageView) view.findViewById(R.id.gosipImg3);
		holder.gosipImg4 = (SelectableRoundedImageView) view.findViewById(R.id.gosipImg4);
		holder.nickName = (TextView) view.findViewById(R.id.nickname);
		holder.locatAddressText = (TextView) view.findViewById(R.id.locatAddressText);
		holder.commentnum = (TextView) view.findViewById(R.id.comment);
		holder.gossipTime = (TextView) view.findViewById(R.id.gossipTime);
		holder.merlogoLin = (LinearLayout) view.findViewById(R.id.merlogoLin);
		holder.gossipItemLin = (LinearLayout) view.findViewById(R.id.gossipItemLin);
		holder.merlogoLeftLin = (LinearLayout) view.findViewById(R.id.merlogoLeftLin);
		holder.merlogoRightLin = (LinearLayout) view.findViewById(R.id.merlogoRightLin);
		return holder;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// An id of -1 is ignored; otherwise the row id is the index into the data.
		if (id == -1)
			return;
		int selectIndex = (int) id;

		Intent firstIntent = new Intent();
		firstIntent.putExtra("NearbyGossipBean", get(selectIndex));
		firstIntent.putExtra("isMyPubGossip", isMyGoss);
		firstIntent.setClass(mContext, GossipParticularsActivity.class);
		// Both branches cast mContext to Activity, so this adapter must be built with an Activity.
		// Request code 1142 lets the host's onActivityResult recognise this screen's result.
		if(isMyGoss) {
			((Activity)mContext).startActivityForResult(firstIntent, 1142);
		} else {
			((Activity)mContext).startActivity(firstIntent);
		}

	}

	@Override
	protected void getData(int page) {
		// The task receives, in order, longitude, latitude, the query type, the page and a page
		// size of 10.
		new NearbyGossipTask(mContext, this, isMyGoss).execute(longitude, latitude, String.valueOf(queryType), String.valueOf(page), String.valueOf(10));
	}
}
