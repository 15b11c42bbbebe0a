/*
 * Lets the user view and replace a personal identity certificate picture and shows its review
 * status. initView builds the screen and calls viewSetValue, which prepares the shared file
 * capfile and asks the server for the current record. Tapping the add button, or long-pressing the
 * picture, opens a camera/album picker. A camera result is shrunk on a worker thread and handed to
 * mHandler. An album result is cropped into capfile. Either way, uploadImg sends the picture and
 * then re-queries the record without reloading the picture. capfile is the one path that the
 * camera, the crop and the upload all share.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.PersonageAptitudeBean;
import com.obdania.moblie.manager.SelectPictureManager;
import com.obdania.moblie.task.AddPersonageAptitudeTask;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.PersonageAptitudeTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.ConfigManager;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IdentiAptitude extends BaseActivity implements View.OnClickListener
{
	private Context mContext;

	/**
	 * Passed as the first argument of every upload request.
	 */
	private String ceryType = "1"; // 证书类型

	/**
	 * 标题
	 */
	private TextView mTextTitle;

	/**
	 * 个人资质状态
	 */
	private PersonageAptitudeBean personAptitudeBean;

	// 证书图片
	private ImageView papersImg;

	// 证书上传图片
	private ImageView addPapersImg;

	// 证书状态
	private TextView statusText;

	private TextView cause;

	private LinearLayout reasonLin;

	private TextView titleText;

	private String statusString;

	private View parentView;

	/**
	 * Shared target for the camera output and the crop output. The same path is also the one
	 * passed to the upload.
	 */
	private File capfile;

	// 证书路径
	private String picPath = "";

	// 选择图片
	private SelectPictureManager mSelectPicManager;

	/**
	 * Written by the compression thread and read by mHandler once that thread has sent its
	 * message.
	 */
	private Bitmap returnCameraImage;

	// 手机返回的Uri
	private Uri photoUri = null;

	@Override
	protected void initView()
	{
		mContext = this;

		Manager.getInstance().addActivity(this);

		parentView = getLayoutInflater().inflate(
				R.layout.account_personage_aptitude, null);

		setContentView(parentView);

		titleText = (TextView) findViewById(R.id.titleText);
		papersImg = (ImageView) findViewById(R.id.papers_img);
		addPapersImg = (ImageView) findViewById(R.id.add_papers_img);
		statusText = (TextView) findViewById(R.id.statusText);
		cause = (TextView) findViewById(R.id.cause);
		reasonLin = (LinearLayout) findViewById(R.id.reasonLin);

		myonClick();

		viewSetValue();
	}

	@Override
	protected void initTitleBar()
	{
		mTextTitle = (TextView) findViewById(R.id.title_text);

		mTextTitle.setText(getString(R.string.personageaptitude));
	}

	private void myonClick()
	{
		papersImg.setOnClickListener(this);

		addPapersImg.setOnClickListener(this);

		papersImg.setOnLongClickListener(mLongClickListener);
	}

	/**
	 * Opens the same picker as the add button. Returning false leaves the long press unconsumed,
	 * so Android may also deliver the normal click on release, which previews the picture.
	 */
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			initPopWindow();

			return false;
		}
	};

	private void viewSetValue()
	{
		titleText.setText(getString(R.string.person_ididentify));

		// initPopWindow deletes this file before each pick. So the later exists() checks only pass
		// when the camera or the crop has written a new file.
		capfile = new File(ConfigManager.EDK_FILE_STORAGE + "adheadImage/",
				"aptitude.jpg");

		Manager.getInstance().saveFileDirectory(capfile);

		getAptitude(true);
	}

	/**
	 * 获取个人资质
	 */
	private void getAptitude(boolean isLoadImg)
	{
		if (CommonUtil.isLogined(mContext))
		{
			new PersonageAptitudeTask(mContext, new AptitudeCallBack(isLoadImg))
					.execute("1");
		}
	}

	/**
	 * 个人资质查询结果
	 */
	private class AptitudeCallBack implements
			Callback<PersonageAptitudeBean>
	{
		/**
		 * False after an upload: the bitmap just sent is already shown, so the server picture is
		 * not fetched again.
		 */
		boolean isLoadImg;

		public AptitudeCallBack(boolean mIsLoad)
		{
			isLoadImg = mIsLoad;
		}

		@Override
		public void onFinish(PersonageAptitudeBean result)
		{
			// Also closes the loading dialog that uploadImg opened, because the upload callback
			// leaves it open on success and calls getAptitude instead.
			CommonUtil.onfinishDialog();

			if (result == null)
			{
				CommonUtil.internetServerError(mContext);
			} else
			{
				// Any code other than "0000" is ignored silently, and the screen keeps its
				// previous state.
				if ("0000".equals(result.code))
				{
					personAptitudeBean = result;

					isShowPicStatus(isLoadImg);
				}
			}
		}
	}

	/**
	 * 显示证书图片及审核状态
	 */
	private void isShowPicStatus(boolean isLoadImg)
	{
		if (isLoadImg)
		{
			if (StringHelper.isEmpty(personAptitudeBean.pic))
			{
				papersImg.setImageResource(R.drawable.module_id);
			} else
			{
				// The picture path from the server is appended to a fixed host and port.
				UrlImageViewHelper.setUrlDrawable(
						papersImg,
						"http://www.server.example:9123"
								+ personAptitudeBean.pic);
			}
		}

		statusString = personAptitudeBean.status;

		// Status "0" and "2" hide the upload button; status "1" and any unknown value show it.
		// Only status "1" fills in the reason text.
		if ("0".equals(statusString))
		{
			reasonLin.setVisibility(View.GONE);

			statusText.setText(getString(R.string.str_aptitude_succeed));

			addPapersImg.setVisibility(View.GONE);

		} else if ("1".equals(statusString))
		{
			statusText.setText(getString(R.string.str_aptitude_not_succeed));

			cause.setText(personAptitudeBean.reason);

			addPapersImg.setVisibility(View.VISIBLE);
		} else if ("2".equals(statusString))
		{
			reasonLin.setVisibility(View.GONE);

			statusText.setText(getString(R.string.str_aptitude_wait));

			addPapersImg.setVisibility(View.GONE);
		} else
		{
			reasonLin.setVisibility(View.GONE);

			addPapersImg.setVisibility(View.VISIBLE);

			statusText.setText(getString(R.string.identi_norequest));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled camera, album or crop screens do nothing.
		if (resultCode != RESULT_CANCELED)
		{
			switch (requestCode)
			{
			// 拍照返回
			case 12:
				// A camera result goes straight to compression and upload without a crop step.
				takePhotoOperate();

				break;

			// 相册选择图片
			case 13:

				if (data != null)
				{
					photoUri = data.getData();

					// An album pick is not uploaded directly. It is cropped into capfile first,
					// and that result returns as request 14.
					getCropImageIntent(photoUri);
				}

				break;

			// 裁剪后的图片
			case 14:

				setCropedImg();

				break;
			}
		}
	}

	/**
	 * 拍照后压缩并上传
	 */
	private void takePhotoOperate()
	{
		// If the camera wrote nothing, for example because the file was deleted and no new photo
		// was saved, nothing is uploaded.
		if (capfile.exists())
		{
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						// Decoding and compressing run off the main thread. The result replaces
						// the original photo on disk at quality 100 before the upload reads
						// capfile.
						returnCameraImage = getimage(capfile.getAbsolutePath());

						FileOutputStream out = new FileOutputStream(capfile);
						returnCameraImage.compress(Bitmap.CompressFormat.JPEG, 100,
								out);
						out.close();

					} catch (IOException e)
					{
						e.printStackTrace();
					}

					// This is sent after the try block, so it goes out whether or not the write
					// succeeded.
					mHandler.sendEmptyMessage(1);
				}
			}.start();

		}
	}

	/**
	 * 压缩图片
	 * 
	 * @param srcPath
	 *            要压缩的图片
	 * @return
	 */
	private Bitmap getimage(String srcPath)
	{
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;

		int w = newOpts.outWidth;

		int h = newOpts.outHeight;

		float hh = 1280f;// 这里设置高度为1280f

		float ww = 720f;// 这里设置宽度为720f

		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可

		int be = 1;// be=1表示不缩放

		// Example: a 4000x3000 landscape photo gives be = (int)(4000/720) = 5. A 3000x4000
		// portrait gives (int)(4000/1280) = 3. A square image matches neither branch and stays at
		// 1.
		if (w > h && w > ww)
		{// 如果宽度大的话根据宽度固定大小缩放

			be = (int) (newOpts.outWidth / ww);

		} else if (w < h && h > hh)
		{// 如果高度高的话根据高度固定大小缩放

			be = (int) (newOpts.outHeight / hh);
		}

		// Guards against a zero result from the integer cast.
		if (be <= 0)

			be = 1;

		newOpts.inSampleSize = be;// 设置缩放比例

		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		// The decoded bitmap is only subsampled by inSampleSize, so it can still exceed 720x1280.
		// The quality pass then bounds its encoded size instead.
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * 压缩图片
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int options = 100;

		// 判断如果图片大于100kb,进行压缩避免在生成图片（BitmapFactory.decodeStream）
		// 时溢出
		while (baos.toByteArray().length / 1024 > 100)
		{

			// 重置baos即让下一次的写入覆盖之前的内容

			baos.reset();

			// Each pass re-encodes the original bitmap at a lower quality rather than re-encoding
			// the previous output.
			options -= 10;// 每次都减少10

			// 这里压缩options%，把压缩后的数据存放到baos中

			image.compress(Bitmap.CompressFormat.JPEG, options, baos);

		}

		// 把压缩后的数据baos存放到ByteArrayInputStream中

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

		// 把ByteArrayInputStream数据生成图片

		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and can touch
	 * views. It ignores msg.what.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			uploadImg(returnCameraImage, ceryType, capfile.toString());
		}
	};

	/**
	 * 裁剪完成后上传图片
	 */
	private void setCropedImg()
	{
		if (capfile.exists())
		{
			Bitmap bmp = BitmapFactory.decodeFile(capfile.getAbsolutePath());

			picPath = capfile.toString();

			uploadImg(bmp, ceryType, picPath);
		}
	}

	/**
	 * 裁剪选中的图片
	 * 
	 * @param photoUri
	 */
	public void getCropImageIntent(Uri photoUri)
	{
		// The 500 and 800 values are passed through to the crop request unchanged.
		mSelectPicManager.cropImage(mContext, photoUri, capfile, 500, 800,
				false);
	}

	/**
	 * 上传图片
	 */
	private void uploadImg(Bitmap bitmap, String cerType, String picPath)
	{
		if (CommonUtil.isLogined(mContext))
		{
			CommonUtil.onCreateDialog(mContext,
					getString(R.string.loading_content));

			// The bitmap travels with the callback so the picture view can show it as soon as the
			// server accepts the upload.
			new AddPersonageAptitudeTask(mContext, new CommnonCallCack(bitmap))
					.execute(cerType, "1", picPath);
		}
	}

	/**
	 * 图片上传结果
	 */
	private class CommnonCallCack implements Callback<CommonBean>
	{
		Bitmap bitmap;

		public CommnonCallCack(Bitmap bmp)
		{
			bitmap = bmp;
		}

		@Override
		public void onFinish(CommonBean t)
		{
			if (t == null)
			{
				CommonUtil.internetServerError(mContext);

				CommonUtil.onfinishDialog();
			} else
			{
				String code = t.getCode();

				String msg = t.getMsg();

				if ("0000".equals(code))
				{
					papersImg.setImageBitmap(bitmap);

					getAptitude(false);
				} else
				{
					Manager.getInstance().toastInfo(msg);

					CommonUtil.onfinishDialog();
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.papers_img:

			// Preview is only possible once a record with a picture path has been loaded. Before
			// the first reply, personAptitudeBean is null.
			if (personAptitudeBean != null
					&& !StringHelper.isEmpty(personAptitudeBean.getPic()))
			{
				CommonUtil.previewBigImage("http://www.server.example:9123"
						+ personAptitudeBean.getPic(), this);
			}

			break;

		case R.id.add_papers_img:

			initPopWindow();

			break;
		}
	}

	/**
	 * 选择图片
	 */
	private void initPopWindow()
	{
		if (capfile.exists())
			capfile.delete();

		// A new manager is built on every open. getCropImageIntent relies on this field having
		// been set here before any album result arrives.
		mSelectPicManager = new SelectPictureManager();

		mSelectPicManager.showPopWindow(mContext, parentView);

		mSelectPicManager.selectPicPopWindow(mOnSelectListener);
	}

	private SelectPictureManager.OnSelectPicListener mOnSelectListener = new SelectPictureManager.OnSelectPicListener()
	{
		@Override
		public void onSelectCamera()
		{
			mSelectPicManager.selectTakePhoto(mContext, capfile);
		}

		@Override
		public void onSelectPhoto()
		{
			mSelectPicManager.selectAlbumPhoto(mContext);
		}

		@Override
		public void onCancel()
		{

		}
	};
}
