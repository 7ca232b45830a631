/*
 * Shows every picture of one scanned folder in a grid and lets the user pick one to crop. The
 * folder arrives as a serialized PictureFileListData inside the "data" bundle. That folder is
 * handed straight to the grid's adapter. A tap checks that the chosen file can be decoded before
 * its path is passed to CutPageActivity.
 */
package com.jalmelio.cut_picture_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.cut_picture_module.adapter.DetailPicListAdpater;
import com.jalmelio.cut_picture_module.entity.PictureFileListData;
import com.jalmelio.wallpaper.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

/***************************************
 * 名称：扫描发现-->之下所有图片
 **************************************/
public class DetailPicActivity extends Activity {
    private PictureFileListData pictureFileListData=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_pic_layout);

        Intent intent = getIntent();
        Bundle picfileListData=intent.getBundleExtra("data");
        if(picfileListData!=null){
            // If the intent carries no "data" bundle, the field stays null and is still passed to
            // the adapter below.
            pictureFileListData = (PictureFileListData)picfileListData.getSerializable("data");
        }

        GridView gridView = (GridView)findViewById(R.id.gridView);
        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both flags false means image loading keeps running during scrolls and flings instead of
        // pausing.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, false);
        gridView.setOnScrollListener(listener);
        DetailPicListAdpater detailPicListAdpater = new DetailPicListAdpater(pictureFileListData, this);
        gridView.setAdapter(detailPicListAdpater);
        gridView.setOnItemClickListener(new ItemClickListener());

        //返回键
        final Button backBtn = (Button) findViewById(R.id.wp_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call so each visible period is recorded as one analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            MobclickAgent.onEvent(DetailPicActivity.this, "cut_center_cut_page");
            // Assumes grid position i indexes pictureInfos directly.
            String imagePath = pictureFileListData.pictureInfos.get(i).getPhotoUrl();
            try {
                // Decodes the whole file only to prove it is readable; a null result keeps the
                // user here with a toast. If decoding runs out of memory, the error is only
                // printed and the cut page still opens.
                Drawable drawable = Drawable.createFromPath(imagePath);
                if (drawable == null) {
                    ExtendsToast.makeText(DetailPicActivity.this, "此图似乎可能有点问题,点点其他的试一下吧~", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // The path is nested twice under the key "data", once in the bundle and once as the
            // intent extra.
            Bundle bundle = new Bundle();
            bundle.putString("data", imagePath);
            Intent intent = new Intent();
            intent.putExtra("data", bundle);
            intent.setClass(DetailPicActivity.this, CutPageActivity.class);
            startActivity(intent);
        }
    }
}
