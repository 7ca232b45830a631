/*
 * A dialog preference that shows a preview bitmap under three SeekBars; moving a bar stores its
 * progress as an offset for the red, green or blue channel, and the preview is redrawn through a
 * color matrix built from the three offsets. setImageView supplies the source bitmap,
 * onBindDialogView wires the bars and labels, and onProgressChanged feeds initBp, which relies on
 * imageView having been bound first.
 */
package org.jalmelio.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener{
	
	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private SeekBar seekBar3;
	
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private ImageView imageView;
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		System.out.println("SeekBarPreference===========");
		//布局是在alert_dialog.xml中定义的
		setDialogLayoutResource(R.layout.alert_dialog);
	}
	
	@Override  
    protected void onBindDialogView(View view) {  
		System.out.println("onBindDialogView===========");
		super.onBindDialogView(view);  
		imageView = (ImageView)view.findViewById(R.id.hue_preview);
		// The bitmap must be supplied through setImageView before the dialog opens for it to show
		// here; otherwise the image view keeps what the layout gives it.
		if (null!=bp) {
			imageView.setImageBitmap(bp);
		}
		//界面布局中我分别使用了三个SeekBar和TextView
		//这里先获取到这几个控件的引用
        seekBar1 = (SeekBar)view.findViewById(R.id.seekbar1);
        // Replacing the layout ids with 1, 2 and 3 lets onProgressChanged tell the bars apart by
        // getId alone.
        seekBar1.setId(1);
        seekBar1.setOnSeekBarChangeListener(this);
        
        seekBar2 = (SeekBar)view.findViewById(R.id.seekbar2);
        seekBar2.setOnSeekBarChangeListener(this);
        seekBar2.setId(2);
         
        seekBar3 = (SeekBar)view.findViewById(R.id.seekbar3);
        seekBar3.setId(3);
        seekBar3.setOnSeekBarChangeListener(this);
         
        textView1 = (TextView)view.findViewById(R.id.progressValue1);
        textView1.setText(R.string.hue_red);
         
        textView2 = (TextView)view.findViewById(R.id.progressValue2);
        textView2.setText(R.string.hue_green);
         
        textView3 = (TextView)view.findViewById(R.id.progressValue3);
        textView3.setText(R.string.hue_blue);
         
    }
	Bitmap bp;int type;
	/**
	 * Stores the preview source; the bitmap is read again on each bind and on each progress
	 * change.
	 */
	public void setImageView(Bitmap bp ,int t){
		this.bp=bp;
		this.type=t;
	}
	
	void initBp(){
		// The diagonal halves R, G and B and keeps alpha, then indices 4, 9 and 14 take the
		// channel offsets; for example red 200 with a red offset of 100 becomes 0.5*200+100 = 200,
		// and results are clamped to 0..255.
		float [] hue_matrix = new float[] {0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
		hue_matrix[4] = flowerColor_rgb[0];
		hue_matrix[9] = flowerColor_rgb[1];
		hue_matrix[14] = flowerColor_rgb[2];	

		// With all three offsets at zero the untouched source is shown instead of the halved,
		// darker version.
		if (flowerColor_rgb[0]==0&&flowerColor_rgb[1]==0&&flowerColor_rgb[2]==0) {
			if (null!=bp) {
				imageView.setImageBitmap(bp);
			}
		}else if (null!=bp) {
			// Drawing into a fresh ARGB_8888 copy leaves bp unchanged, so every update filters the
			// original pixels.
			Bitmap srcBitmap = Bitmap.createBitmap(bp.getWidth(), bp.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(srcBitmap);
			Paint paint = new Paint();
			paint.setColorFilter(null);
			ColorMatrix cm = new ColorMatrix();
			cm.set(hue_matrix);
    		paint.setColorFilter(new ColorMatrixColorFilter(cm));
    		// Drawing the source onto the new bitmap applies the filter.
    		canvas.drawBitmap(bp, 0, 0, paint);
    		if (srcBitmap != null) {
    			imageView.setImageBitmap(srcBitmap);
    		}
		}
	}
	/**
	 * Held by the preference instance rather than the dialog views, and written only by
	 * onProgressChanged.
	 */
	float flowerColor_rgb[]={0,0,0};
	// 根据SeekBar的id记录对应颜色通道的偏移值
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		System.out.println("onProgressChanged===========progress=="+progress);
		int seekBaId = seekBar.getId();
		if (seekBaId == 1) {
			flowerColor_rgb[0]=progress;
		}else if (seekBaId == 2) {
			flowerColor_rgb[1]=progress;
		}else if (seekBaId == 3) {
			flowerColor_rgb[2]=progress;
		}
		// Every progress change, including ones not made by the user, rebuilds the whole preview
		// bitmap.
		initBp();
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		System.out.println("onStartTrackingTouch===========");
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		System.out.println("onStopTrackingTouch==========seekBar.id="+seekBar.getId());
		System.out.println(seekBar.getProgress());
		
	}
	
	@Override  
    protected void onDialogClosed(boolean positiveResult) {  
        // Only the superclass handling runs here, so the offsets remain only in flowerColor_rgb.
        super.onDialogClosed(positiveResult);  
    }
}
