/*
 * Lists the device's picture folders and previews the user's saved cut pictures. On create it
 * records the screen size on FetchPicture, fetches pictures and thumbnails, and groups them into
 * folders for a grid. Tapping a folder sends it to DetailPicActivity. Each resume asks the media
 * scanner to rescan external storage, then refills three preview slots with the newest files from
 * the custom save directory. Tapping the preview area either opens CutPictureListActivity for that
 * directory or, when it holds no files, shows a hint dialog.
 */
package com.jalmelio.cut_picture_module.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.cut_picture_module.adapter.PictureFileListAdapter;
import com.jalmelio.cut_picture_module.entity.FetchPicture;
import com.jalmelio.cut_picture_module.entity.PictureCommFunction;
import com.jalmelio.cut_picture_module.entity.PictureData;
import com.jalmelio.cut_picture_module.entity.PictureFileListData;
import com.jalmelio.cut_picture_module.tools.BitmapUtil;
import com.jalmelio.tools.MXUniversalTools;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 名称：扫描发现
 * 描述：扫描的所有的相册幻灯
 **************************************/
public class PictureActivity extends Activity {
    private GridView mGridView;
    private ListView mListView;
    private PictureData pictureData;
    private ArrayList<PictureFileListData> pictureFindersList;
    private PictureFileListAdapter adapter;
    /**
     * Three preview images, each with a paired background view that is shown only while its slot
     * holds a picture.
     */
    private ImageView firstIV, secondIV, thridIV,firstBgIV, secondBgIV, thridBgIV;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_file_list_layout);
        new FetchPicture();

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The screen size is stored statically on FetchPicture before any of the fetch calls below
        // run.
        FetchPicture.setScreenWidth(metric.widthPixels);
        FetchPicture.setScreenHeight(metric.heightPixels);

        mGridView = (GridView)findViewById(R.id.gridView);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        pictureData = FetchPicture.fetch(PictureActivity.this);
        FetchPicture.fetchThumbnails(PictureActivity.this);
        // This folder list is the one given to the adapter and the one indexed by grid position in
        // ItemClickListener, so both must stay the same instance.
        pictureFindersList = PictureCommFunction.getPictureFileLists(pictureData.pictureInfos);

        adapter = new PictureFileListAdapter(pictureFindersList, this);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new ItemClickListener());

        //返回键
        final Button backBtn = (Button) findViewById(R.id.wp_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        firstIV = (ImageView) findViewById(R.id.imageView);
        secondIV = (ImageView) findViewById(R.id.imageView2);
        thridIV = (ImageView) findViewById(R.id.imageView3);
        firstBgIV = (ImageView) findViewById(R.id.imageView5);
        secondBgIV = (ImageView) findViewById(R.id.imageView6);
        thridBgIV = (ImageView) findViewById(R.id.imageView7);

        RelativeLayout cutShowLayout = (RelativeLayout) findViewById(R.id.cut_show_layout);
        cutShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(PictureActivity.this, "center_cut_pic_list");
                // File.listFiles returns null when the path is missing or not a directory, so null
                // and an empty array both lead to the hint dialog.
                String filePath = MXUniversalTools.createCustomPictureSavePath();
                File file = new File(filePath);
                File[] files = file.listFiles();
                if(files==null || files.length==0){
                    showAlertDialog("提示","请先从下面相册中选取您喜爱的图片进行裁剪哦~");
                }else{
                    // Builds a folder entry named "custom" holding one PictureInfo for every file
                    // in the save directory, in listFiles order.
                    ArrayList<PictureFileListData> tmpPicFinderList = new ArrayList<PictureFileListData>();
                    PictureFileListData customPicFinder = new PictureFileListData();
                    customPicFinder.setFileName("custom");
                    customPicFinder.setPath(filePath);
                    tmpPicFinderList.add(customPicFinder);

                    for (int i = 0; i < files.length; i++) {
                        PictureData.PictureInfo pictureInfo = new PictureData.PictureInfo();
                        pictureInfo.setPhotoUrl(files[i].getPath());
                        pictureInfo.setPhotoName(files[i].getName());
                        customPicFinder.pictureInfos.add(pictureInfo);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",customPicFinder);

                    Intent intent = new Intent();
                    // The next screen receives only the directory path under "finder_path".
                    intent.putExtra("finder_path",filePath);
                    intent.setClass(PictureActivity.this,CutPictureListActivity.class);
                    startActivity(intent);
                }


            }
        });



    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // 发广播通知重新扫描外部存储
                sendBroadcast(new Intent(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                        ? Intent.ACTION_MEDIA_MOUNTED : Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file://" + Environment.getExternalStorageDirectory())));

        // Rebuilt on every resume so pictures saved on another screen appear when the user comes
        // back.
        listCustomPicture();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            MobclickAgent.onEvent(PictureActivity.this, "cut_center_local_album");
            Bundle bundle = new Bundle();
            // The selected folder is serialized into a bundle and nested under the extra "data",
            // the shape DetailPicActivity reads in onCreate.
            bundle.putSerializable("data",pictureFindersList.get(i));
            Intent intent = new Intent();
            intent.putExtra("data",bundle);
            intent.setClass(PictureActivity.this,DetailPicActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Fills the three preview slots from the custom save directory, newest file first, and does
     * nothing at all when the directory cannot be listed.
     */
    private void listCustomPicture(){

        // Passed as both target width and height to BitmapUtil for every preview.
        final int picWidth = 120;

            File file = new File(MXUniversalTools.createCustomPictureSavePath());
            File[] files = file.listFiles();
            if(files!=null){

                //按照文件修改时间降序
                List<File> fileArrayList = new ArrayList<File>();
                for(File tmpFile:files){
                    fileArrayList.add(tmpFile);
                }
                Comparator cmp = new FileModifyTimeComparator();
                // Sorting by FileModifyTimeComparator puts the most recently modified file at
                // index 0.
                Collections.sort(fileArrayList, cmp);

                int count = files.length;


                // The file count picks how many slots to fill: 0 blanks all three, 1 and 2 fill
                // that many and blank the rest, and any larger count fills all three with indices
                // 0 to 2. For example, with five files only the three newest are shown and the
                // other two are ignored.
                switch(count){
                    case 0:
                        firstIV.setBackgroundResource(R.drawable.no_cut_pic_bg);
                        secondIV.setBackgroundResource(R.drawable.no_cut_pic_bg);
                        thridIV.setBackgroundResource(R.drawable.no_cut_pic_bg);
                        firstBgIV.setVisibility(View.INVISIBLE);
                        secondBgIV.setVisibility(View.INVISIBLE);
                        thridBgIV.setVisibility(View.INVISIBLE);
                        firstIV.setImageBitmap(null);
                        secondIV.setImageBitmap(null);
                        thridIV.setImageBitmap(null);
                        break;
                    case 1:

                        File tmpFile = fileArrayList.get(0);

                        // A decode that throws FileNotFoundException leaves bm null, so the slot
                        // is cleared while its background view is still made visible.
                        if (tmpFile.exists()) {
                            Bitmap bm = null;
                            try {
                                bm = BitmapUtil.getBitmapByPath(tmpFile.getPath(), BitmapUtil.getOptions(tmpFile.getPath()), picWidth, picWidth);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            firstIV.setImageBitmap(bm);
                            firstBgIV.setVisibility(View.VISIBLE);
                        }
                        secondIV.setImageBitmap(null);
                        thridIV.setImageBitmap(null);
                        secondBgIV.setVisibility(View.INVISIBLE);
                        thridBgIV.setVisibility(View.INVISIBLE);
                        // Unused slots get the placeholder background so they read as empty rather
                        // than blank.
                        secondIV.setBackgroundResource(R.drawable.no_cut_pic_bg);
                        thridIV.setBackgroundResource(R.drawable.no_cut_pic_bg);
                        break;
                    case 2:

                        tmpFile = fileArrayList.get(0);
                        if (tmpFile.exists()) {
                            Bitmap bm = null;
                            try {
                                bm = BitmapUtil.getBitmapByPath(tmpFile.getPath(), BitmapUtil.getOptions(tmpFile.getPath()), picWidth, picWidth);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            firstIV.setImageBitmap(bm);
                            firstBgIV.setVisibility(View.VISIBLE);
                        }

                        File tmpFile1 = fileArrayList.get(1);
                        if (tmpFile1.exists()) {
                            Bitmap bm = null;
                            try {
                                bm = BitmapUtil.getBitmapByPath(tmpFile1.getPath(), BitmapUtil.getOptions(tmpFile1.getPath()), picWidth, picWidth);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            secondIV.setImageBitmap(bm);
                            secondBgIV.setVisibility(View.VISIBLE);
                        }
                        thridIV.setImageBitmap(null);
                        thridBgIV.setVisibility(View.INVISIBLE);
                        thridIV.setBackgroundResource(R.drawable.no_cut_pic_bg);
                        break;
                    // Three or more files land here; every slot is refilled, so no placeholder
                    // background is set in this branch.
                    default:

                        tmpFile = fileArrayList.get(0);
                        if (tmpFile.exists()) {
                            Bitmap bm = null;
                            try {
                                bm = BitmapUtil.getBitmapByPath(tmpFile.getPath(), BitmapUtil.getOptions(tmpFile.getPath()), picWidth, picWidth);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            firstIV.setImageBitmap(bm);
                            firstBgIV.setVisibility(View.VISIBLE);
                        }

                        tmpFile1 = fileArrayList.get(1);
                        if (tmpFile1.exists()) {
                            Bitmap bm = null;
                            try {
                                bm = BitmapUtil.getBitmapByPath(tmpFile1.getPath(), BitmapUtil.getOptions(tmpFile1.getPath()), picWidth, picWidth);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            secondIV.setImageBitmap(bm);
                            secondBgIV.setVisibility(View.VISIBLE);
                        }
                        File tmpFile2 = fileArrayList.get(2);
                        if (tmpFile2.exists()) {
                            Bitmap bm = null;
                            try {
                                bm = BitmapUtil.getBitmapByPath(tmpFile2.getPath(), BitmapUtil.getOptions(tmpFile2.getPath()), picWidth, picWidth);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            thridIV.setImageBitmap(bm);
                            thridBgIV.setVisibility(View.VISIBLE);
                        }

                        break;
                }

            }

    }

    /**
     * 提示
     */
    Dialog dialog;
    /**
     * Each call builds a new Dialog and stores it in the field so both button listeners can
     * dismiss it.
     */
    private void showAlertDialog(String title, String content) {
        dialog = new Dialog(this, R.style.AlertDialog);
        LinearLayout alertDialogLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.alert_dialog, null);
        dialog.setContentView(alertDialogLayout);
        Button okButton = (Button) alertDialogLayout.findViewById(R.id.ok_button);
        okButton.setText("我知道啦~");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button and the close image both only dismiss the dialog.
                dialog.dismiss();
            }
        });

        ImageView dialogCancle = (ImageView) alertDialogLayout.findViewById(R.id.close_button);
        dialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tx_title = (TextView) alertDialogLayout.findViewById(R.id.title);
        tx_title.setText(title);

        TextView tx = (TextView) alertDialogLayout.findViewById(R.id.content);
        tx.setText(content);


        dialog.show();
    }
    /**
     * Orders files by lastModified descending. For example, a file stamped 2000 ms against one
     * stamped 1000 ms returns -1, so the newer file sorts first.
     */
    class FileModifyTimeComparator implements java.util.Comparator<File> {

        @Override
        public int compare(File file, File file2)
        {
            if(file.lastModified()<file2.lastModified())
                return 1;
            if(file.lastModified()>file2.lastModified())
                return -1;
            // Equal timestamps compare as 0; Collections.sort is stable, so such files keep their
            // listFiles order.
            return 0;


        }

    }

}
