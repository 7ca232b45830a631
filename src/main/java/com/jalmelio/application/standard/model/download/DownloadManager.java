/*
 * Keeps the app-wide list of theme downloads as a singleton built when the class loads.
 * Construction first creates the list, then rebuilds one DownloadUnit per database record, then
 * derives from the loaded count how many rows the download page shows. Callers then add, find,
 * count and remove units on that shared list. removeUnitFromDB deletes only the stored record and
 * leaves the in-memory list alone.
 */
package com.jalmelio.application.standard.model.download;

import android.util.Log;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.database.ThemeDBHelper;
import com.jalmelio.application.standard.database.ThemeUnitRecord;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题下载管理器类
 * 
 */
public class DownloadManager {

	/**
	 * Created eagerly, so the database load runs during class initialization and reads
	 * Settings.mContext at that moment.
	 */
	private static DownloadManager uniqueDownloadManagerInstance = new DownloadManager();// 单例模式
	private static List<DownloadUnit> unitList;// 下载列表
	/**
	 * Rows to show on the download page; set by initShowNum and resumShowNum and read through
	 * getShowNum.
	 */
	private int showNum = 0;// 控制显示页面上的显示个数
	public boolean isNeedUpdate = false;// 是否需要更新
	
	/**
	 * Order matters: addUnit ignores units while the list is null, so the list must exist before
	 * the database load, and initShowNum needs the loaded count.
	 */
	private DownloadManager() {
		Elog.i("themetab", ">>>>>>>>>>>>>>downloadManager<<<<<<<<<<<<<<<<<<<");

		initDownloadList();
		initDownloadManager();
		initShowNum();
	}

	/**
	 * 获得管理器实例
	 */
	public static DownloadManager getInstance() {
		Elog.i("themetab", ">>>>>>>>>>>>>>init<<<<<<<<<<<<<<<<<<<");
		if (uniqueDownloadManagerInstance != null) {
		} else {
			uniqueDownloadManagerInstance = new DownloadManager();
		}
		return uniqueDownloadManagerInstance;
	}
	
	/**
	 * 从数据库里读取下载条目
	 */
	public void initDownloadManager() {
		addDownloadMissionFromDB();// 从数据库里读取下载条目
	}
	
	/**
	 * 从数据库读取下载项目添加到下载列表中
	 */
	public void addDownloadMissionFromDB() {
		// An exception from one record, for example Integer.valueOf on a non-numeric rate or down,
		// is logged and skips only that record; the other records are still added.
		try {
			List<ThemeUnitRecord> themeUnitRecordList;

			// Opens a new helper on each call. If reading the records throws, the outer catch logs
			// it and the list keeps whatever units were already added.
			ThemeDBHelper db = new ThemeDBHelper(Settings.mContext);

			themeUnitRecordList = db.getDownloadUnitRecords();

			Elog.i("themetab", ">>>>>>>>>>>>SQLite>>>>>>>4=============");

			if (themeUnitRecordList != null) {
				for (int i = 0; i < themeUnitRecordList.size(); i++) {
					Elog.i("downloading", ">>>>>>>>>>数据库存在的主题>>>>>>>>>>>>"
							+ themeUnitRecordList.get(i).getCateid() + "&&&"
							+ themeUnitRecordList.get(i).getUnitStatus());
				}

				Elog.i("jalmelio", ">>>>>>>>>>>>SQLite>>>>>>>"
						+ themeUnitRecordList.size());
				for (int i = 0; i < themeUnitRecordList.size(); i++) {
					try {
					Elog.i("jalmelio", ">>>>>>>>>>数据库存在的主题>>>>>>>>>>>>"
							+ themeUnitRecordList.get(i).getName() + "&&&qqq"
							+ themeUnitRecordList.get(i).getUnitStatus());
					ThemeItemInfo jalmelioThemeItem = new ThemeItemInfo();
					jalmelioThemeItem.setResid(themeUnitRecordList.get(i).getCateid());
					jalmelioThemeItem.setName(themeUnitRecordList.get(i).getName());
					jalmelioThemeItem.setTag(themeUnitRecordList.get(i).getTag());
					jalmelioThemeItem.setDescription(themeUnitRecordList.get(i)
							.getDescription());
					jalmelioThemeItem.setPackageName(themeUnitRecordList.get(i)
							.getPackageName());
					jalmelioThemeItem.setSize(themeUnitRecordList.get(i).getSize());
					jalmelioThemeItem.setRate(Integer.valueOf(themeUnitRecordList.get(i).getRate()));
					jalmelioThemeItem.setDown(Integer.valueOf(themeUnitRecordList.get(i).getDown()));
					jalmelioThemeItem.setDynamic(themeUnitRecordList.get(i).getDynamic());
					jalmelioThemeItem.setThumbUrl(themeUnitRecordList.get(i)
							.getThumbUrl());
					jalmelioThemeItem.setSpicMainUrl(themeUnitRecordList.get(i)
							.getSpicMainUrl());
					jalmelioThemeItem.setBpicSecondUrl(themeUnitRecordList.get(i)
							.getBpicSecondUrl());
					jalmelioThemeItem.setLoadItemUrl(themeUnitRecordList.get(i)
							.getLoadItemUrl());
					jalmelioThemeItem.setWriter(themeUnitRecordList.get(i)
							.getWriter());
					

					Elog.i("jalmelio", ">>>>>>>>>>数据库存在的主题>>>>>>>>>>>>"
							+ themeUnitRecordList.get(i).getName() + "&&&www"
							+ themeUnitRecordList.get(i).getUnitStatus());
					DownloadUnit aUnit = new DownloadUnit(jalmelioThemeItem,
							JalmelioParam.JALMELIO_FOLDER_THEME);

					// 下载中的主题设置为 暂停

					if (themeUnitRecordList
							.get(i)
							.getUnitStatus()
							.equals(""
									+ DownloadUnit.UnitStatusEnum.Downloading.value)) {
						aUnit.setUnitStatus(DownloadUnit.UnitStatusEnum.Pause.value);
					} else {
						aUnit.setUnitStatus(themeUnitRecordList.get(i)
								.getUnitStatus());
					}
					Elog.i("weiwei", ">>>>>>>>>>数据库存在的主题>>>>>>>>>>>>"
							+ themeUnitRecordList.get(i).getName() + "&&&8899"
							+ themeUnitRecordList.get(i).getUnitStatus());
					addUnit(aUnit);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从文件夹获取apk文件添加到下载列表中 暂时不用
	 * 
	 */
	public void addExistApkFromDic() {

	}
	
	/**
	 * 初始化下载列表
	 */
	private boolean initDownloadList() {
		unitList = new ArrayList<DownloadUnit>();
		return unitList != null ? true : false;
	}

	/**
	 * 添加某一个DownloadUnit实例到下载列表
	 * 
	 * @param unit
	 */
	public void addUnit(DownloadUnit unit) {
		if (unitList != null) {
			unitList.add(unit);
		}
	}

	/**
	 * 移除某一个DownloadUnit实例
	 * 
	 * @param index
	 */
	public void removeUnit(int index) {
		if (unitList != null) {
			// Throws IndexOutOfBoundsException for an index outside 0 to size-1. The object
			// overload below removes the first element equal to the unit and does nothing if none
			// matches.
			unitList.remove(index);
		}
	}

	/**
	 * 从管理器中删除下载项
	 */
	public void removeUnit(DownloadUnit unit) {
		if (unitList != null) {
			unitList.remove(unit);
		}
	}

	/**
	 * 删除本地数据库中的主题记录
	 */
	public long removeUnitFromDB(DownloadUnit unit) {
		String themeId = null;
		// With a null resid, the delete is called with a null id; its result is only logged, and
		// the method returns 0 in every case.
		if (unit.getThemeItem().getResid() != null) {
			themeId = unit.getThemeItem().getResid().toString();
		}// 取出了主题的ID
		Log.i("downloading", ">>>>>>>>themeId<<<<<<<<<<<<<<<<<<" + themeId);
		ThemeDBHelper db = new ThemeDBHelper(Settings.mContext);
		long res = db.DelLocalTheme(themeId);
		Log.i("downloading", ">>>>>>>>downloading<<<<<<<<<<<<<<<<<<" + res);

		return 0;
	}

	/**
	 * 获得某一个DownloadUnit
	 */
	public DownloadUnit getUnitByIndex(int index) {
		return unitList != null ? unitList.get(index) : null;
	}

	/**
	 * 获得下载条目数
	 */
	public int getUnitCount() {
		return unitList != null ? unitList.size() : -1;
	}

	/**
	 * 获取处于下载中状态的DownloadUnit数目
	 */
	public int getDownloadingUnitByState() {
		// Counts units in Downloading state; -1 comes back only when the list is null, and 0 when
		// nothing is downloading.
		int unitCount = -1;

		if (unitList != null) {
			List<DownloadUnit> unitTmpList = new ArrayList<DownloadUnit>();
			for (DownloadUnit unit : unitList) {
				if (unit.getUnitState() == DownloadUnit.UnitStatusEnum.Downloading) {
					unitTmpList.add(unit);
				}
			}
			unitCount = unitTmpList.size();
		}

		return unitCount;

	}

	/**
	 * 根据FileId获取某一DownloadUnit
	 * 
	 * @param fileId
	 * @return
	 */
	public DownloadUnit getUnitByFileId(String fileId) {
		for (int i = 0; i < unitList.size(); i++) {
			try {
				// An exception from one unit's check is logged and the search moves on to the next
				// unit. The first match wins, and null means no unit matched.
				if (unitList.get(i).checkByFileId(fileId)) {
					return unitList.get(i);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 获取当前的下载列表
	 */
	public List<DownloadUnit> getDownloadingList() {
		// Returns the shared list itself, so changes made by the caller change the manager's list.
		return unitList != null ? unitList : null;
	}

	public void initShowNum() {
		// showNum becomes the larger of the configured row count and the unit count: with
		// listShowingNumber 10, 14 units give 14 and 6 units give 10.
		if (Settings.listShowingNumber < getUnitCount()) {
			showNum = getUnitCount();
		} else {
			showNum = Settings.listShowingNumber;
		}
	}
	
	public void resumShowNum() {
		// Lowers showNum to the unit count only when fewer units exist than configured rows: 10
		// configured and 6 units gives 6, while 12 units leave showNum unchanged.
		if (Settings.listShowingNumber > getUnitCount()) {
			showNum = getUnitCount();
		} 
	}

	public int getShowNum() {
		return showNum;
	}
	
}
