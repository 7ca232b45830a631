/*
 * Shows one picture from storage on a Crop_Canvas so the user can pick an area, then cuts that
 * area out, saves it as a JPEG and sets it as the system wallpaper. init reads the picture path
 * from the "data" bundle of the starting intent, decodes it scaled to the screen size and hands it
 * to the canvas. confirmFunction does the cutting and saving on a worker thread, which reports
 * back through handler. chooseAreaTag remembers the last area sent off, so confirming the same
 * area again only repeats the success toast. The pressed state of horizontalBtn is kept in the
 * "jalmelio_wallpaper" preferences across pause and resume.
 */
package com.jalmelio.cut_picture_module.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import java.util.Random;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.cut_picture_module.entity.Crop_Canvas;
import com.jalmelio.cut_picture_module.tools.BitmapUtil;
import com.jalmelio.tools.MXUniversalTools;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CutPageActivity extends Activity {

	private Crop_Canvas canvas = null;
	private float density = 0.0f;
	private int screenWidth;
	private int screenHeight;
	private Button horizontalBtn = null;
	/**
	 * Starts as an empty rectangle and is replaced by a copy of each area sent to be saved. The
	 * handler resets it after a failure.
	 */
	private RectF chooseAreaTag = new RectF();
	private File cutFile;
	private Bitmap bm;
	Dialog dialog;
	/**
	 * Posts the result toast on the main thread, because saveBitmap runs on a worker thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A non-zero what marks failure. Resetting chooseAreaTag lets the user confirm the
			// same area again and retry, instead of getting the shortcut success toast.
			if (msg.what != 0) {
				chooseAreaTag = new RectF();
				ExtendsToast.makeText(CutPageActivity.this, "此图似乎可能有点问题,点点其他的试一下吧~" , Toast.LENGTH_SHORT).show();
				return;
			}
			ExtendsToast.makeText(CutPageActivity.this, R.string.apply_wallpaper_seccuss , Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_photo_layout);
		init();
		Button backBtn = (Button)findViewById(R.id.wp_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.gc();
				CutPageActivity.this.finish();
			}
		});
		
		// Writes the default of true, so the first onResume after creation presses the button even
		// if a false value was saved earlier.
		SharedPreferences sharedPrefer = getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
		Editor editor = sharedPrefer.edit();
		editor.putBoolean("hor_btn_is_pressed", true);//默认选中的是horizontalBtn:左右滑动按钮
		editor.commit();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
		// horizontalBtn is assigned in init during onCreate, so pause and resume can rely on it
		// being set.
		boolean isPressedOfBtn = horizontalBtn.isPressed() ? true:false;
		SharedPreferences sharedPrefer = getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
		Editor editor = sharedPrefer.edit();
		editor.putBoolean("hor_btn_is_pressed", isPressedOfBtn);
		editor.commit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
		SharedPreferences sharedPrefer = getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
		boolean isPressed = sharedPrefer.getBoolean("hor_btn_is_pressed",true);
		horizontalBtn.setPressed(isPressed);
	}
	

	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void init() {
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		this.density = dm.density;
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;		
		int dpi = dm.densityDpi;
		
		TextView leftTV = (TextView) findViewById(R.id.textView2);
		// Shows twice the screen width by the height, e.g. "1440*1280" on a 720 by 1280 screen.
		leftTV.setText((screenWidth * 2) + "*" + screenHeight );
		
		horizontalBtn = (Button) findViewById(R.id.horizontalBtn);
		horizontalBtn.setPressed(true);
		// Returning true consumes every touch event. Down, move and up each call
		// adjustScale(true), and the button never produces a normal click.
		horizontalBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				horizontalBtn.setPressed(true);
				canvas.adjustScale(true);	//进行拉伸操作
				return true;
			}
		});
		
		canvas = (Crop_Canvas) findViewById(R.id.myCanvas);
		// The caller must put a bundle under "data" that holds the picture path under "data".
		Bundle bundle = getIntent().getBundleExtra("data");
		String path = bundle.getString("data");
		File file = new File(path);
		this.cutFile = file;
		// If the file is missing, the canvas gets no bitmap and no message is shown.
		if (file.exists()) {
			try {
				// Decoding is bounded by the screen size. A null result, or a caught exception
				// that leaves bm null, leads to the warning toast instead of setBitmap.
				bm = BitmapUtil.getBitmapByPath(path,BitmapUtil.getOptions(path),this.screenWidth, this.screenHeight);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(bm==null){
				ExtendsToast.makeText(this,"此图似乎可能有点问题,点点其他的试一下吧~" , Toast.LENGTH_SHORT).show();
			} else {
				this.canvas.setBitmap(bm, this.density, this.screenWidth,this.screenHeight);
			}
		}
	}

	

	public void confirmFunction(View view) throws IOException {
		MobclickAgent.onEvent(this, "cut_set_wallpaper");
		// The area is compared edge by edge with the last one sent off. An exact match means that
		// wallpaper was already applied.
		RectF r = canvas.getChooseArea();
		if (chooseAreaTag.left == r.left && chooseAreaTag.top == r.top
				&& chooseAreaTag.right == r.right
				&& chooseAreaTag.bottom == r.bottom) {
			ExtendsToast.makeText(this, R.string.apply_wallpaper_seccuss, Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Stores a copy, so later moves of the canvas area do not change the remembered one.
			// It is set before the thread starts, so a quick second tap on the same area is
			// treated as already done.
			chooseAreaTag = new RectF(r);
			// Cutting, compressing and setting the wallpaper run off the main thread. Only the
			// handler touches the UI afterwards.
			new Thread() {
				public void run() {
					super.run();
					Bitmap cutPicture = canvas.getSubsetBitmap(cutFile,1);
					createAndSavePicture(cutPicture);
				}
			}.start();
		}
	}
	
	
	/**
	 * The OK button recycles bm because the user is leaving for PictureActivity. The close icon
	 * only dismisses the dialog and presses horizontalBtn again.
	 */
	private void showAlertDialog(String message,String content){
		horizontalBtn.setPressed(true);
		dialog = new Dialog(this,R.style.AlertDialog);
		
		LinearLayout alertDialogLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.alert_dialog, null);
		dialog.setContentView(alertDialogLayout);
		Button okBtn = (Button)alertDialogLayout.findViewById(R.id.ok_button);
		okBtn.setText("我知道啦~");
		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if((bm!=null)&&!bm.isRecycled()){
					bm.recycle();
					System.gc();
				}
				dialog.dismiss();
				Intent intent = new Intent(CutPageActivity.this,PictureActivity.class);
				//清除跟Activity之后所有的Activity，这样点击返回键时，可以紧紧的只会返回主页
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		ImageView dialogCancle = (ImageView)alertDialogLayout.findViewById(R.id.close_button);
		dialogCancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				horizontalBtn.setPressed(true);
			}
		});
		TextView tx_title = (TextView)alertDialogLayout.findViewById(R.id.title);
		tx_title.setText(message);
		TextView tx = (TextView)alertDialogLayout.findViewById(R.id.content);
		tx.setText(content);
		dialog.show();
	}
	
	public void createAndSavePicture(Bitmap picture) {
		if (this.cutFile != null) {
			// The cut picture is named after the source file, and finalFile then adds the random
			// suffix.
			String name = cutFile.getName();
			saveBitmap(name, picture);
		}
	}

	/**
	 * Writes to the custom picture folder using the source name plus a random suffix. If mBitmap
	 * is null, no file is written, and opening okFile then fails with an IOException, which is
	 * caught, and the failure toast is shown. The success toast is sent only after setStream returns.
	 */
	public void saveBitmap(String bitName, Bitmap mBitmap) {
		// The folder path and file name are joined by plain concatenation, so the folder path must
		// end with a separator.
		String filePath = MXUniversalTools.createCustomPictureSavePath();
		String filePathName = filePath + bitName;
		File tmpFile = new File(filePathName);
		// 生成带随机后缀的新文件名
		File okFile = finalFile(tmpFile);

		if (mBitmap != null) {
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(
						new FileOutputStream(okFile));
				// A false result from compress is turned into an IOException, so it takes the same
				// failure path as a write error.
				if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {// 把位图的压缩信息写入到一个指定的输出流中
					throw new IOException("JPEG compress failed");
				}
				bos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				this.handler.sendEmptyMessage(1);
				// Returning here skips the wallpaper step. The finally block still closes the
				// stream.
				return;
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		InputStream in = null;
		try {
				in = new FileInputStream(okFile);
				if (in != null) {
					WallpaperManager wpm = (WallpaperManager) this
							.getSystemService(Context.WALLPAPER_SERVICE);
					// setStream reads the JPEG just written to disk, not the in-memory bitmap.
					wpm.setStream(in);

					this.handler.sendEmptyMessage(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(1);
		} catch (SecurityException e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(1);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * 
	 * @return 确定图片文件的最终保存路径
	 */
	public File finalFile(File file) {
		// A name without a dot gets the suffix at its end. For example, ".../a.jpg" becomes ".../a_4821.jpg", and if
		// that already exists, a further suffix is added, as in ".../a_4821_77.jpg".
		String pathName = file.getPath();
		int dotIndex = pathName.lastIndexOf(".");
		// A dot at or before the last separator belongs to a folder name, and -1 means there is no
		// dot, so the suffix goes at the end. For "/sd/my.dir/a", the dot is at 6 and the
		// separator at 10, giving "/sd/my.dir/a_N".
		if (dotIndex <= pathName.lastIndexOf(File.separator)) {
			dotIndex = pathName.length();
		}
		String prefixPathName = pathName.substring(0, dotIndex);
		String suffixPathName = pathName.substring(dotIndex,
				pathName.length());
		// nextInt(10000) yields a value from 0 to 9999.
		int randomNum = new Random().nextInt(10000);
		String tmpPathName = prefixPathName + "_" + randomNum + suffixPathName;
		File tmpFile = new File(tmpPathName);
		if (tmpFile.exists()) {
			tmpFile = finalFile(tmpFile);
		}
		return tmpFile;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * @param path 图片绝对路径
	 * @return degree旋转的角度
	 */
    public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three rotation values map to degrees. Normal, flipped, transposed or
                // unknown orientations, and files whose EXIF cannot be read, all give 0.
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
        } catch (IOException e) {
                e.printStackTrace();
        }
        return degree;
    }
}
