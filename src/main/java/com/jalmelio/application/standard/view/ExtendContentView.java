/*
 * Lists wallpapers grouped by day, drawn either from image files on external storage (type 0) or
 * from the collected-items database (type 1). initViewContent must run first, since it stores type
 * and finds the list and empty-text views; addData then loads DateRecode groups and setAdapter
 * binds them, while loadDate only loads. Each loader also rebuilds the flat wallpaper group in
 * themeItemInfos and publishes it into the matching Wallpaper_DataSet collection.
 * setFilterJalmelioWallper does the file-based load on a worker thread, reporting progress codes
 * through a Handler and touching the shared field, collection and adapter only from the main
 * thread.
 */
package com.jalmelio.application.standard.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.ContentAdapter;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExtendContentView extends FrameLayout {
    public TextView tv;
    private Context context;
    /**
     * Set only by the single-argument constructor; the attribute constructor leaves it null, so
     * touches on the list then report nothing.
     */
    private DefaultActionBack daback;

    /**
     * One day heading and the wallpapers listed under it, in list order.
     */
    public class DateRecode {
        private String theDate;
        private ArrayList<WallpaperInfoBean> itemList;

        public String getTheDate() {
            return theDate;
        }

        public void setTheDate(String date) {
            this.theDate = date;
        }

        /**
         * Assumes the "MM月dd日" format used by the loaders: for "03月15日" this returns "03月" and
         * getTheDay returns "15".
         */
        public String getTheMonth() {
            return theDate.substring(0, 3);
        }

        public String getTheDay() {
            return theDate.substring(3, 5);
        }

        public ArrayList<WallpaperInfoBean> getItemList() {
            return itemList;
        }

        public void setItemList(ArrayList<WallpaperInfoBean> itemList) {
            this.itemList = itemList;
        }
    }

    /**
     * Flat list of every wallpaper in display order; each loader replaces or refills it and hands
     * it to a Wallpaper_DataSet collection.
     */
    private Group<WallpaperInfoBean> themeItemInfos = new Group<WallpaperInfoBean>();

    public ExtendContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ExtendContentView(Context context) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException unless the context implements DefaultActionBack.
        daback = (DefaultActionBack) context;
    }

    /**
     * 本地主题适配器
     */
    public ContentAdapter adapter = null;

    /**
     * 初始化列表视图
     */
    public void initViewContent(int type) {
        // Stores the source kind read by addData, loadDate and setAdapter: 0 loads local files, 1
        // loads the database, and any other value leaves dateRecodes as it was.
        this.type = type;
        RelativeLayout linView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.lay2, null);
        mainLayout = (RelativeLayout)linView.findViewById(R.id.mainView);
        JalmelioParam.fixBackgroundRepeat(mainLayout);
        listView = (ListView) linView.findViewById(R.id.content_list_view);
        tv = (TextView) linView.findViewById(R.id.collect_contents);
        listView.setOnTouchListener(touchListener);
        addView(linView);
    }

    public void setBack() {
    }

    /**
     * Loads and then binds in one call; loadDate does only the loading step.
     */
    public void addData() {
        if (type == 0) {
            dateRecodes = getFilterJalmelioWallper();
        } else if (type == 1) {
            dateRecodes = getDataDBJalmelioWallper();
        }
        setAdapter();
    }

    public void loadDate() {
        if (type == 0) {
            dateRecodes = getFilterJalmelioWallper();
        } else if (type == 1) {
            dateRecodes = getDataDBJalmelioWallper();
        }
    }

    /**
     * A null result, such as from unmounted storage, skips binding entirely. The JalmelioParam flags
     * are reset only when a binding happens.
     */
    public void setAdapter() {
        if (dateRecodes != null) {
            if (adapter == null) {
                adapter = new ContentAdapter(context);
            }
            // The flag for the source just loaded is reset; local data also re-checks the
            // one-change footer before binding.
            if (type == 0) {
                JalmelioParam.isLocalChange = false;
                checkOneChange();
            } else {
                JalmelioParam.isCollect = false;
            }
            adapter.setData(dateRecodes);
            adapter.type = type;
            listView.setAdapter(adapter);
            // The empty-text view appears only when the loader returned zero groups.
            if (dateRecodes.size() == 0) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    public OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (daback != null) {
                daback.actionBack(1);
            }
            // Returning false lets the list still handle the same touch for scrolling and clicks.
            return false;
        }
    };
    /**
     * Accepts names containing a dot and rejects ones containing "._", ".tmp" or ".crdownload":
     * "a.jpg" passes, while "a.jpg.tmp" and "README" do not.
     */
    public static final FileFilter JALMELIO_WALLPAPER_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            boolean bool = false;
            String filename = file.getName();
            if (filename != null && !filename.equals("")) {
                if (!filename.contains("._") && !filename.contains(".tmp") && !filename.contains(".crdownload")) {
                    if (filename.contains(".")) {
                        bool = true ;
                    }
                }
            }
            return bool;
        }

    };

    int type;

    /**
     * Shows a footer button while JalmelioParam reports no one-change entry and at least two
     * wallpapers, and removes it otherwise; a non-null footerView means the footer is attached,
     * which keeps it from being added twice.
     */
    public void checkOneChange() {
        if (!JalmelioParam.isCreateOneChange(context) && JalmelioParam.getWallpaperNum(context) >= 2) {
            if (footerView == null) {
                footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wallpaper_one_change_footer,
                        null);
                listView.addFooterView(footerView);
                // Binds the adapter again so the list picks up the newly added footer.
                listView.setAdapter(adapter);
                Button bt = (Button) footerView.findViewById(R.id.label_1);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "local_click_one_change_user");
                        // After the entry is created the footer is removed at once instead of
                        // waiting for the next check.
                        JalmelioParam.create_one_change_shourt(context);
                        if (footerView != null) {
                            listView.removeFooterView(footerView);
                            footerView = null;
                        }
                    }
                });
            }
        } else {
            if (footerView != null) {
                listView.removeFooterView(footerView);
                footerView = null;
            }
        }
    }

    private LinearLayout  footerView;
    /**
     * Groups for the current type; null until a loader runs, and set back to null by a file load
     * while storage is unmounted.
     */
    List<DateRecode> dateRecodes = null;

    /**
     * Reads every collected wallpaper, orders them by newest collect time, publishes them as
     * collection 32771 and groups them by day.
     */
    public ArrayList<DateRecode> getDataDBJalmelioWallper() {
        CollectDataDao cdd = new CollectDataDao(context);
        Group<WallpaperInfoBean> als = cdd.getAllBeanData();
        SimpleDateFormat dataFormat = new SimpleDateFormat("MM月dd日");
        ArrayList<DateRecode> tempDatas = new ArrayList<DateRecode>();
        int length = als.size();
        // Swap sort: after pass i, position i holds the latest remaining collect time, so the
        // group ends in descending order; it reorders the DAO's group in place.
        for (int i = 0; i < length; i++) {
            for (int j = i + 1; j < length; j++) {
                if (als.get(i).getCollect_Time() < als.get(j).getCollect_Time()) {
                    WallpaperInfoBean tempBean = als.get(i);
                    als.set(i, als.get(j));
                    als.set(j, tempBean);
                }
            }
        }
        this.themeItemInfos = als;
        if (this.themeItemInfos != null) {
            // Empties the collection's previous list before handing it the new group.
            WallpaperPageInfoBean page = Wallpaper_DataSet.getInstance().getWallpaperCollection(32771);
            if (null != page.getWallpaperInfoBeans())
                page.getWallpaperInfoBeans().clear();
            page.setWallpaperInfoBeans(this.themeItemInfos);
        }

        // Grouping merges only neighbouring items whose month-day text is equal, so it depends on
        // the sort above. Example: times formatted 03月15日, 03月15日, 03月14日 give one group of two
        // and one group of one.
        for (int i = 0; i < length; i++) {
            String datei = dataFormat.format(new Date(als.get(i).getCollect_Time()));
            if (i == 0) {
                DateRecode dateRecode1 = new DateRecode();
                ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();
                itemList.add(als.get(i));
                dateRecode1.setItemList(itemList);
                dateRecode1.setTheDate(datei);
                tempDatas.add(dateRecode1);
            } else {
                String datej = dataFormat.format(new Date(als.get(i - 1).getCollect_Time()));
                if (datei.equals(datej)) {
                    int size = tempDatas.size();
                    if (size > 0) {
                        DateRecode dateRecode = tempDatas.get(size - 1);
                        dateRecode.getItemList().add(als.get(i));
                    }

                } else {
                    ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();

                    DateRecode dateRecode = new DateRecode();
                    itemList.add(this.themeItemInfos.get(i));
                    dateRecode.setItemList(itemList);
                    dateRecode.setTheDate(datei);
                    tempDatas.add(dateRecode);
                }
            }
        }
        return tempDatas;

    }

    /**
     * Returns null when external storage is not mounted, which setAdapter treats as nothing to
     * bind; otherwise builds groups from the file lists supplied by JalmelioParam.
     */
    public ArrayList<DateRecode> getFilterJalmelioWallper() {
        System.currentTimeMillis();
        ArrayList<DateRecode> tempDatas = null;

        // 如果SD卡已经安装，则获取本地壁纸
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            SimpleDateFormat dataFormat = new SimpleDateFormat("MM月dd日");
            tempDatas = new ArrayList<DateRecode>();
            ArrayList<File> allFile = new ArrayList<File>();
            ArrayList<File> localJalmelioFile = JalmelioParam.getJalmelioLocalWallpaper();

            if (localJalmelioFile != null) {
                allFile.addAll(localJalmelioFile);
            }

            // Files from other locations are added only when JalmelioParam.isLoadLocalWallpaper
            // returns true.
            if (JalmelioParam.isLoadLocalWallpaper(context)) {
                ArrayList<File> localOhterFile = JalmelioParam.getOtherLocalWallpaper();
                if (localOhterFile != null) {
                    allFile.addAll(localOhterFile);
                }
            }
            // 加载数据并排序
            int length = allFile.size();
            // Ordering is left to JalmelioParam.quickSort; the day grouping below merges only
            // neighbouring files, so same-day files must end up adjacent.
            JalmelioParam.quickSort(allFile, 0, (length - 1));
            // The field's group is emptied and refilled in place rather than replaced.
            if (themeItemInfos != null)
                themeItemInfos.clear();
            WallpaperPageInfoBean page = Wallpaper_DataSet.getInstance().getWallpaperCollection(16384);
            if (null != page.getWallpaperInfoBeans())
                page.getWallpaperInfoBeans().clear();
            for (int i = 0; i < length; i++) {
                WallpaperInfoBean themeItemInfo = new WallpaperInfoBean();
                String filePath = allFile.get(i).getAbsolutePath();
                String name = filePath.substring(filePath.lastIndexOf("/") + 1);
                String resId = null;
                String title;
                int last = name.lastIndexOf("@");
                if (last != -1) {
                    resId = name.substring(0, last);
                    last++;
                } else {
                    last = 0;
                }
                int last1 = name.lastIndexOf(".");
                if ((last != -1) && (last < last1)) {
                    title = name.substring(last, last1);

                } else {
                    title = name;
                }
                if (resId != null)
                    themeItemInfo.setResid(resId);
                themeItemInfo.setTitle(title);
                themeItemInfo.setIs_local(1);
                themeItemInfo.setFile_path(filePath);
                themeItemInfos.add(themeItemInfo);
            }

            if (page != null)
                page.setWallpaperInfoBeans(themeItemInfos);

            for (int i = 0; i < length; i++) {
                // Groups by file modification day with the same adjacent-only rule as the database
                // loader; themeItemInfos index i was built from allFile index i, so both are read
                // with the same i.
                String datei = dataFormat.format(new Date(allFile.get(i).lastModified()));
                if (i == 0) {
                    DateRecode dateRecode1 = new DateRecode();
                    ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();
                    itemList.add(themeItemInfos.get(i));
                    dateRecode1.setItemList(itemList);
                    dateRecode1.setTheDate(datei);
                    tempDatas.add(dateRecode1);

                } else {
                    String datej = dataFormat.format(new Date(allFile.get(i - 1).lastModified()));
                    if (datei.equals(datej)) {
                        int size = tempDatas.size();
                        if (size > 0) {
                            DateRecode dateRecode = tempDatas.get(size - 1);
                            dateRecode.getItemList().add(themeItemInfos.get(i));
                        }
                    } else {
                        DateRecode dateRecode = new DateRecode();
                        ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();
                        itemList.add(themeItemInfos.get(i));
                        dateRecode.setItemList(itemList);
                        dateRecode.setTheDate(datei);
                        tempDatas.add(dateRecode);
                    }
                }

            }
        }
        return tempDatas;

    }

    /**
     * Same work as getFilterJalmelioWallper, but it runs on a new thread and reports progress through
     * handler. It also sets the JalmelioParam file counts. The handler must be non-null, and adapter
     * must already exist, or the final step throws.
     */
    public void setFilterJalmelioWallper(final Handler handler) {
        // 如果SD卡已经安装，则获取本地壁纸

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    System.currentTimeMillis();
                    SimpleDateFormat dataFormat = new SimpleDateFormat("MM月dd日");
                    final ArrayList<DateRecode> tempDatas = new ArrayList<DateRecode>();
                    ArrayList<File> allFile = new ArrayList<File>();
                    ArrayList<File> localJalmelioFile = JalmelioParam.getJalmelioLocalWallpaper();
                    handler.sendEmptyMessageAtTime(10, 30);
                    // Counts are reset to zero first, so a null file list leaves zero rather than
                    // an earlier count.
                    JalmelioParam.moxiupaperNum = 0;
                    if (localJalmelioFile != null) {
                        JalmelioParam.moxiupaperNum = localJalmelioFile.size();
                        allFile.addAll(localJalmelioFile);
                    }
                    JalmelioParam.localpaperNum = 0;
                    if (JalmelioParam.isLoadLocalWallpaper(context)) {
                        ArrayList<File> localOhterFile = JalmelioParam.getOtherLocalWallpaper();
                        if (localOhterFile != null) {
                            JalmelioParam.localpaperNum = localOhterFile.size();
                            allFile.addAll(localOhterFile);
                        }
                    }
                    int length = allFile.size();

                    // 加载数据并排序
                    for (int i = 0; i < length; i++) {

                        // Progress codes 20 to 70 fire when i reaches length/7, /6, /5, /4, /3 and
                        // /2, at most one per i, taking the first match. For 70 files they fire at
                        // i = 10, 11, 14, 17, 23 and 35; for 3 files i = 0 sends 20 and i = 1
                        // sends 60, so some codes never fire.
                        if (i == length / 7) {
                            handler.sendEmptyMessageAtTime(20, 20);
                        } else if (i == length / 6) {
                            handler.sendEmptyMessageAtTime(30, 20);
                        } else if (i == length / 5) {
                            handler.sendEmptyMessageAtTime(40, 20);
                        } else if (i == length / 4) {
                            handler.sendEmptyMessageAtTime(50, 20);
                        } else if (i == length / 3) {
                            handler.sendEmptyMessageAtTime(60, 20);
                        } else if (i == length / 2) {
                            handler.sendEmptyMessageAtTime(70, 20);
                        }
                        // Same swap sort as the database loader, here placing the newest
                        // lastModified first.
                        for (int j = i + 1; j < length; j++) {
                            if (allFile.get(i).lastModified() < allFile.get(j).lastModified()) {
                                File tempTime = allFile.get(i);
                                allFile.set(i, allFile.get(j));
                                allFile.set(j, tempTime);
                            }
                        }
                    }
                    handler.sendEmptyMessageAtTime(80, 30);
                    // Filled here and handed to the field on the UI thread below.
                    final Group<WallpaperInfoBean> themeItemInfos = new Group<WallpaperInfoBean>();
                    final WallpaperPageInfoBean page = Wallpaper_DataSet.getInstance().getWallpaperCollection(
                            16384);
                    // Same name parsing as getFilterJalmelioWallper: text before the last '@'
                    // becomes resId, and text between it and the last dot becomes the title.
                    for (int i = 0; i < length; i++) {
                        WallpaperInfoBean themeItemInfo = new WallpaperInfoBean();
                        String filePath = allFile.get(i).getAbsolutePath();
                        String name = filePath.substring(filePath.lastIndexOf("/") + 1);
                        String resId = null;
                        String title;
                        int last = name.lastIndexOf("@");
                        if (last != -1) {
                            resId = name.substring(0, last);
                            last++;
                        } else {
                            last = 0;
                        }
                        int last1 = name.lastIndexOf(".");
                        if ((last != -1) && (last < last1)) {
                            title = name.substring(last, last1);

                        } else {
                            title = name;
                        }
                        if (resId != null)
                            themeItemInfo.setResid(resId);
                        themeItemInfo.setTitle(title);
                        themeItemInfo.setIs_local(1);
                        themeItemInfo.setFile_path(filePath);
                        themeItemInfos.add(themeItemInfo);
                    }

                    handler.sendEmptyMessageAtTime(90, 10);
                    // Groups neighbouring files sharing a modification month and day; allFile and
                    // themeItemInfos indexes line up, as in the synchronous loader.
                    for (int i = 0; i < length; i++) {
                        String datei = dataFormat.format(new Date(allFile.get(i).lastModified()));
                        if (i == 0) {
                            DateRecode dateRecode1 = new DateRecode();
                            ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();
                            itemList.add(themeItemInfos.get(i));
                            dateRecode1.setItemList(itemList);
                            dateRecode1.setTheDate(datei);
                            tempDatas.add(dateRecode1);

                        } else {
                            String datej = dataFormat.format(new Date(allFile.get(i - 1).lastModified()));
                            if (datei.equals(datej)) {
                                int size = tempDatas.size();
                                if (size > 0) {
                                    DateRecode dateRecode = tempDatas.get(size - 1);
                                    dateRecode.getItemList().add(themeItemInfos.get(i));
                                }
                            } else {
                                DateRecode dateRecode = new DateRecode();
                                ArrayList<WallpaperInfoBean> itemList = new ArrayList<WallpaperInfoBean>();
                                itemList.add(themeItemInfos.get(i));
                                dateRecode.setItemList(itemList);
                                dateRecode.setTheDate(datei);
                                tempDatas.add(dateRecode);
                            }
                        }

                    }
                    // The field, the shared collection and the adapter change only on the main
                    // thread, after every group has been built.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != page.getWallpaperInfoBeans())
                                page.getWallpaperInfoBeans().clear();
                            ExtendContentView.this.themeItemInfos = themeItemInfos;
                            if (page != null)
                                page.setWallpaperInfoBeans(themeItemInfos);
                            // Gives the existing adapter the new groups without rebinding the
                            // list; code 100 then signals the end of loading.
                            adapter.setData(tempDatas);
                            handler.sendEmptyMessageAtTime(100, 30);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Set by initViewContent; setAdapter and checkOneChange need both to be non-null.
     */
    RelativeLayout  mainLayout;
    ListView listView;

    /**
     * 获取去掉扩展名的文件名
     */
    public String getSubJpgName(String name) {
        // Returns the name before its last dot: "sky.jpg" gives "sky", while null, a name with no
        // dot, or one whose only dot is first, such as ".hidden", gives an empty string.
        String nameNOJpg = "";
        if (name != null) {
            int index = name.lastIndexOf(".");
            if (index > 0) {
                nameNOJpg = name.substring(0, index);
            }
        }
        return nameNOJpg;

    }


}
