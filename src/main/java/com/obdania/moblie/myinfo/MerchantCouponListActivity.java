/*
 * Lists the coupons a merchant has published and lets the merchant add, delete or open each one.
 * viewSetValue fetches the list for the stored merchant id, and the callback copies it into
 * couponList. The adapter holds that same list object, so a removal made in the delete callback
 * shows after notifyDataSetChanged. The static flag isAddCoupon, checked in onResume, triggers a
 * full reload. Deleting goes through a confirm dialog, then a server request, and then removes the
 * row locally.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.show.activity.AddMercCouponActivity;
import com.obdania.moblie.show.activity.CouponUsersActivity;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetCouponTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商家优惠券列表
 * 
 */
public class MerchantCouponListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener
{

	public static boolean isdeleteAd = false;

	/**
	 * Read and reset in onResume. When it is true, the list is reloaded from the server on return
	 * to this screen.
	 */
	public static boolean isAddCoupon = false;

	private Context mContext;

	// 优惠券列表
	private ListView myListView;

	// 添加优惠券
	private LinearLayout addCouponLin;

	// 优惠券适配器
	private MerchantCouponListAdapter couponAdapter;

	private ArrayList<CouponBean> couponList;

	// 暂无数据
	private LinearLayout nodataLin;

	private TextView nodataText;

	private TextView titleText;

	/**
	 * The merchant id as text. It is sent with the list request and passed on to the coupon users
	 * screen.
	 */
	private String merId = "";

	@Override
	protected void initView()
	{
		mContext = this;

		setContentView(R.layout.activity_merccouponlist);

		Manager.getInstance().addActivity(this);

		myListView = (ListView) findViewById(R.id.listView);
		addCouponLin = (LinearLayout) findViewById(R.id.addCouponLin);
		nodataLin = (LinearLayout) findViewById(R.id.nodataLin);
		nodataText = (TextView) findViewById(R.id.nodataText);

		onclik();
		viewSetValue();
	}

	@Override
	protected void initTitleBar()
	{
		titleText = (TextView) findViewById(R.id.title_text);

		titleText.setText(R.string.coupon_activity);
	}

	private void onclik()
	{
		addCouponLin.setOnClickListener(this);
	}

	private void viewSetValue()
	{
		nodataText.setText(getString(R.string.no_publish_coupon));

		// ListView shows nodataLin whenever its adapter is missing or empty. This covers the first
		// load and the case where the server returns no coupons.
		myListView.setEmptyView(nodataLin);

		// A fresh list each time. An adapter built earlier keeps pointing at the old list object.
		couponList = new ArrayList<CouponBean>();

		merId = String.valueOf(Manager.getInstance().getMerId());

		CommonUtil.onCreateDialog(mContext,
				getString(R.string.xlistview_header_hint_loading));

		new GetCouponTask(mContext, mCouponCallBack, "0092").execute(merId);

	}

	private Callback<Pair<CommonBean, ArrayList<CouponBean>>> mCouponCallBack = new Callback<Pair<CommonBean, ArrayList<CouponBean>>>()
	{

		@Override
		public void onFinish(Pair<CommonBean, ArrayList<CouponBean>> t)
		{
			CommonUtil.onfinishDialog();

			if (t == null)
			{
				CommonUtil.internetServerError(mContext);
			} else
			{
				String code = t.first.getCode();

				String msg = t.first.getMsg();

				if ("0000".equals(code))
				{
					// An empty or missing list skips the adapter step, so the previous adapter, if
					// any, stays in place.
					if (t.second != null && t.second.size() >= 1)
					{
						getMercCouponList(t.second);
					}
				} else
				{
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};

	private void getMercCouponList(ArrayList<CouponBean> coupList)
	{
		couponList.clear();

		couponList.addAll(coupList);

		// The adapter is given the activity's own list object, not a copy. Later removals from
		// couponList therefore reach the adapter directly.
		couponAdapter = new MerchantCouponListAdapter(couponList);

		myListView.setAdapter(couponAdapter);
		
		couponAdapter.notifyDataSetChanged();

		myListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 添加优惠券
		case R.id.addCouponLin:

				// Adding is allowed only while fewer than 10 coupons are listed. The tenth coupon
				// blocks further adds with a toast.
				if (couponList == null || (couponList != null && couponList.size() < 10))
				{
					startActivity(new Intent(this, AddMercCouponActivity.class));
				} else
				{
					Manager.getInstance().toastInfo(
							getString(R.string.over_onecoupon_error));
				}

			break;
		}
	}

	/**
	 * 删除优惠卷
	 */
	private void deleteCoupon(String merCouponId, int position)
	{
		CommonUtil.confirmDialog(mContext, getString(R.string.delete),
				getString(R.string.delete_coupon_conf), new CommitDialog(
						merCouponId, position));
	}

	/**
	 * Runs only when the user confirms the delete dialog. It sends the coupon id to the server and
	 * carries the row position on to the result callback.
	 */
	private class CommitDialog implements CommonUtil.CommitConfiListener
	{
		String merCouponId;

		int position;

		public CommitDialog(String merCoupId, int rowPosition)
		{
			merCouponId = merCoupId;

			position = rowPosition;
		}

		@Override
		public void onClick()
		{
			CommonUtil.onCreateDialog(mContext,
					getString(R.string.loading_content));

			new CommonOrderTask(mContext, new CommonCallBack(position),
					"0095").execute(merCouponId);
		}
	}

	private class CommonCallBack implements Callback<CommonBean>
	{
		int position;

		public CommonCallBack(int rowPosition)
		{
			position = rowPosition;
		}

		@Override
		public void onFinish(CommonBean t)
		{
			CommonUtil.onfinishDialog();

			if (t == null)
			{
				CommonUtil.internetServerError(mContext);
			} else
			{
				String code = t.getCode();

				String msg = t.getMsg();

				if ("0000".equals(code))
				{
					// The position was captured when the row was last bound. The notify call
					// rebinds every visible row, so each delete button gets its current index.
					couponList.remove(position);

					couponAdapter.notifyDataSetChanged();
				} else
				{
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (isAddCoupon)
		{
			isAddCoupon = false;

			// Clears the list the current adapter holds and tells the adapter. viewSetValue then
			// replaces the field with a new list, so an empty server reply leaves the empty view
			// showing instead of stale rows.
			couponList.clear();
			// No adapter exists yet if the first load returned no coupons.
			if (couponAdapter != null)
			{
				couponAdapter.notifyDataSetChanged();
			}

			viewSetValue();
		}
	}

	class MerchantCouponListAdapter extends BaseAdapter
	{
		ArrayList<CouponBean> couponList;

		public MerchantCouponListAdapter(ArrayList<CouponBean> couponInfoList)
		{
			couponList = couponInfoList;
		}

		@Override
		public int getCount()
		{
			return couponList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return couponList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder viewHolder;
			// Recycled rows reuse their cached child views through the tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(MerchantCouponListActivity.this).inflate(R.layout.mercoupon_listview_item, parent, false);

				viewHolder.couponText = (TextView) convertView
						.findViewById(R.id.couponText);

				viewHolder.deleteImg = (ImageView) convertView
						.findViewById(R.id.deleteImg);

				viewHolder.couponImg=(ImageView) convertView.findViewById(R.id.couponImg);
				
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (couponList != null)
			{
				viewHolder.couponText.setText(couponList.get(position)
						.getCouponInfo());

				// 优惠券图片
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.icon_gossip_default)
						.showImageOnFail(R.drawable.ic_default_couponimg)
						.cacheInMemory(false).cacheOnDisk(false)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();

				ImageLoader.getInstance().displayImage(
						"http://www.server.example:9123"+couponList.get(position).getCouponPic(),
						viewHolder.couponImg, options);
				
			}

			// Set on every bind, outside the null check, so a recycled row never keeps the
			// previous row's position.
			viewHolder.deleteImg.setOnClickListener(new DeleteOnClickListener(
					position));

			return convertView;
		}
	}

	/**
	 * 删除按钮
	 * 
	 */
	private class DeleteOnClickListener implements View.OnClickListener
	{
		int position;

		public DeleteOnClickListener(int rowPosition)
		{
			position = rowPosition;
		}

		@Override
		public void onClick(View v)
		{
			// This reads the activity's couponList, which is the same object the current adapter
			// displays.
			String mercouponId = String.valueOf(couponList.get(position).merCouponId);

			if (!StringHelper.isEmpty(mercouponId))
			{
				deleteCoupon(mercouponId, position);
			}
		}
	}

	class ViewHolder
	{
		TextView couponText;

		ImageView deleteImg;
		
		ImageView couponImg;
	}

	// 优惠券
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id)
	{
		// getItemId returns the position, so id picks the tapped row.
		Intent intentCouponPerson = new Intent(mContext,
				CouponUsersActivity.class);

		intentCouponPerson.putExtra("merId", merId);

		intentCouponPerson.putExtra("couponId",
				String.valueOf(couponList.get((int) id).merCouponId));

		startActivity(intentCouponPerson);
	}
}
