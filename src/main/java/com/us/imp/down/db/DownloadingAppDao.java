/*
 * Keeps an in-memory list of DownloadInfo records for the marketdownloadingapplist table and
 * passes every change on through queued database operations. The constructor fills the list
 * through loadCache, which asks a DownloadingAppDbTask for its stored rows. After that, all reads
 * and writes go through execute, which picks a branch from the index argument and a case from the
 * code. Index 5 only filters and sorts the list through DbUtils. Indexes 1, 2 and 3 change the
 * list, then queue a DbOperation that carries the code, the index and the shared result field.
 * createTable and upgradeTable are static helpers that build the table and add any column whose
 * check entry stays false.
 */
package com.us.imp.down.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.us.imp.down.db.DbUtils.FilterCondition;
import com.us.imp.down.logic.bean.DownloadAppBean;
import com.us.imp.down.logic.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 正在下载的应用（即DownloadInfo类）的存储类，封装了常用的数据库操作为单个接口方法，
 * 内部实现为调用DbUtils来执行对内存数据集的操作，然后通过将数据库操作任务投递到
 * DownloadingAppDbTask来同步到数据库。
 */
public final class DownloadingAppDao extends TableColumnChecker {
	

	/**
	 * Lazily creates the single instance. The static synchronized modifier locks on the class, so
	 * two first callers cannot both construct it and run loadCache twice.
	 */
	public static synchronized DownloadingAppDao getInstance() {
		if (instance == null) {
			instance = new DownloadingAppDao();
		}
		return instance;
	}

	/**
	 * The dataStore field initializer has already run when this body executes, so loadCache can
	 * use it here.
	 */
	private DownloadingAppDao() {
		int actionType = DownloadConstants.ActionType.FIRST;
        loadCache();
	}

	/**
	 * 将下载的原始信息转成数据库字段和数据的map映射，主要在更新时使用
	 */
	private static HashMap<String, Object> infoToMap(DownloadInfo info) {
		// Null input gives a null map rather than an empty one.
		if(info == null)
			return null;
		HashMap<String, Object> fields = new HashMap<String, Object>();
		fields.put("appid", info.getAppId());
		fields.put("appname", info.getAppName());
		fields.put("downlaodurl", info.getDownloadUrl());
		fields.put("startPos", info.getStartPos());
		fields.put("progress", info.getProgress());
		fields.put("fileSize", info.getFileSize());
		fields.put("allSize", info.getAllSize());
		fields.put("isupgrade", info.getUpgradeFlag());
		fields.put("logoUrl", info.getLogoUrl());
		fields.put("pkname", info.getPkgName());
		fields.put("downloadstate", info.getDownloadState());
		fields.put("versionName", info.getVersionName());
		fields.put("versionCode", info.getVersionCode());
		fields.put("signatureSha1", info.getSignatureSha1());
		fields.put("signatureType", info.getSignatureType());
		fields.put("marketName", info.getMarketName());
		fields.put("reqHeadLen", info.getReqHeadLength());
		// mMarketAppId goes into the map only when positive, so an id of zero or below leaves that
		// key out of the update.
		if (info.getMarketAppId() > 0) fields.put("mMarketAppId", info.getMarketAppId());
		fields.put("isUseBackupApkPath", info.getCheckState());
		fields.put("isSend", info.getReportedBegin());
		return fields;
	}

	/**
	 * 根据参数newStatus值来构建内部需要更新的数据库字段的map，主要用于更新下载状态
	 */
	private static HashMap<String, Object> statusMap(int newStatus) {
		// Builds a new map on every call, so each loop iteration in applyDownloadUpdate gets its
		// own map.
		HashMap<String, Object> fields = new HashMap<String, Object>();
		fields.put("downloadstate", newStatus);
		return fields;
	}

	/**
	 * Runs code 0 with index 5 on dataStore, the same pair this class's own execute answers with
	 * the full sorted list, then takes the list from getResult. A null result becomes an empty
	 * list, so later filters and add calls never see null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final synchronized boolean loadCache() {
		dataStore.execute(0, null, (short) 5);
        downloadList = (ArrayList<DownloadInfo>) dataStore.getResult();
        if(downloadList == null)
        	downloadList = new ArrayList<DownloadInfo>();
		return true;
	}

	/**
	 * 此方法为数据库中的正在下载的应用列表不存在时创建表的方法
	 * 
	 * @param db 目标数据库的Reference
	 */
	public static void createTable(SQLiteDatabase db) {
		// Uses the same create-if-not-exists statement as upgradeTable, so running both against
		// one database does not fail on an existing table.
		db.execSQL(createTableSql);
	}

	/**
	 * 升级数据库表：旧版本低于2时先建表，然后为表中缺失的列补充添加。
	 * 
	 * @param db 对应数据库的引用
	 * @param oldVersion 旧的数据库版本
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
		// Below version 2 the table is created first, so the column check below has a table to
		// inspect. From version 2 on, no table is created here.
		if (oldVersion < 2)
			db.execSQL(createTableSql);
		
		// Every column starts as false. The map is handed to checkColumns, and each entry still
		// false afterwards triggers the matching ALTER TABLE below. Example: if only head_length
		// stays false, only addHeadLengthSql runs.
		Map<String, Boolean> columns = new HashMap<String, Boolean>();
        columns.put("applogourl", false);
        columns.put("appisupgrade", false);        
        columns.put("appversionname", false);
        columns.put("appvercode", false);
        columns.put("appsignature", false);
        columns.put("signature_type", false);
        columns.put("marketname", false);
        columns.put("patch_size", false);
        columns.put("download_success_time", false);
        columns.put("marketapp_id", false);
        columns.put("head_length", false);
        columns.put("reported_begin", false);
        TableColumnChecker.checkColumns(db, "marketdownloadingapplist", columns);
        if (!columns.get("applogourl")) {
        	db.execSQL(addLogoUrlSql);
    	}
    	if (!columns.get("appisupgrade")) {
    		db.execSQL(addIsUpgradeSql);
    	}
    	if (!columns.get("appversionname")) {
    		db.execSQL(addVersionNameSql);
    	}
    	if (!columns.get("appvercode")) {
    		db.execSQL(addVersionCodeSql);
    	}
    	if (!columns.get("appsignature")) {
    		db.execSQL(addSignatureSql);
    	}
    	if (!columns.get("signature_type")) {
    		db.execSQL(addSignatureTypeSql);
    	}
    	if (!columns.get("marketname")) {
    		db.execSQL(addMarketNameSql);
    	}
    	if (!columns.get("patch_size")) {
    		db.execSQL(addPatchSizeSql);
    	}
    	if (!columns.get("download_success_time")) {
    		db.execSQL(addSuccessTimeSql);
    	}
    	if (!columns.get("marketapp_id")) {
    		db.execSQL(addMarketAppIdSql);
    	}
    	if (!columns.get("head_length")) {
    		db.execSQL(addHeadLengthSql);
    	}
    	if (!columns.get("reported_begin")) {
    		db.execSQL(addReportedBeginSql);
    	}        
	}

	/**
	 * Single entry point for all reads and writes. It is synchronized so that another caller
	 * cannot overwrite the shared result field between its assignment here and its capture by the
	 * DbOperation below. Index 5 returns a query result. Indexes 1, 2 and 3 get null back from
	 * their helpers, and any other index also returns null but is still queued.
	 */
	@Override
	public final synchronized Object execute(int code, Object value, short index) {
		// Set before branching, so writes whose helper leaves result alone, such as removal by
		// appId, still queue the caller's original value.
		result = value;
        Object ret = null;
        // Read branch: each case filters downloadList through DbUtils and sorts by
        // downloadSuccessTime descending. It returns null when the code is unknown or the input
        // fails its type or emptiness check.
        if(index == 5) {
        	switch(code) {
        	case 0:
        		// Passes an empty condition list, the only read here with nothing to filter on.
        		ret = DbUtils.selectSorted(downloadList, new ArrayList<FilterCondition>(), "downloadSuccessTime desc");
        		break;
    		// Only an Integer above zero is looked up, so a String such as "5" or an appId of 0
    		// returns null. When several entries share the appId, the first after sorting, the one
    		// with the largest downloadSuccessTime, is returned.
    		case 4:
    			if(value instanceof Integer) {
    				Integer appId = (Integer)value;
    				if(appId != null && appId > 0) {
    					FilterCondition condition = new FilterCondition();
    					condition.field = "appid";
    					condition.op = 1;
    					condition.value = appId;
    					ArrayList<DownloadInfo> list = DbUtils.selectSorted(downloadList, condition, "downloadSuccessTime desc");
    					if(list != null && list.size() > 0) {
    						ret = list.get(0);
    					}
    				}
    			}
    			break;
    		// Combines two conditions, downloadstate with value 3 and pkname with the given name,
    		// then returns the first sorted match.
    		case 10:
    			if(value instanceof String) {
    				String pkgName = (String)value;
    				if(!TextUtils.isEmpty(pkgName)) {
    					ArrayList<FilterCondition> conditions = new ArrayList<FilterCondition>();
    					FilterCondition condition = new FilterCondition();
    					condition.field = "downloadstate";
    					condition.op = 1;
    					condition.value = 3;
    					FilterCondition condition2 = new FilterCondition();
    					condition2.field = "pkname";
    					condition2.op = 1;
    					condition2.value = pkgName;
    					conditions.add(condition);
                        conditions.add(condition2);
    					ArrayList<DownloadInfo> list = DbUtils.selectSorted(downloadList, conditions, "downloadSuccessTime desc");
    					if(list != null && list.size() > 0) {
    						ret = list.get(0);
    					}
    				}
    			}
    			break;
    		// Like code 10 but with only the pkname condition, so the first sorted entry for the
    		// package is returned whatever its state.
    		case 21:
    			if (value instanceof String) {
    				String pkgname = (String)value;
    				if (!TextUtils.isEmpty(pkgname)) {
    					ArrayList<FilterCondition> conditions = new ArrayList<FilterCondition>();
    					FilterCondition countCondition = new FilterCondition();
    					countCondition.field = "pkname";
    					countCondition.op = 1;
    					countCondition.value = pkgname;
    					conditions.add(countCondition);
    					ArrayList<DownloadInfo> list = DbUtils.selectSorted(downloadList, conditions, "downloadSuccessTime desc");
    					if (list != null && list.size() > 0) {
    						ret = list.get(0);
    					}
    				}
    			}
    			break;
    		// Returns the whole sorted list for the downloadstate condition with value 2, not just
    		// its first entry. A single condition object is passed instead of a list.
    		case 20:
    			FilterCondition isSendCondition = new FilterCondition();
    			isSendCondition.field = "downloadstate";
    			isSendCondition.op = 1;
    			isSendCondition.value = 2;    			
    			ret = DbUtils.selectSorted(downloadList, isSendCondition, "downloadSuccessTime desc");
    			break;
    		// States 1 and -3 go to selectSortedAny rather than selectSorted, the call used by
    		// codes 10 and 21.
    		case 16:
    			ArrayList<FilterCondition> runningCoditions = new ArrayList<FilterCondition>();
    			FilterCondition runningCondition = new FilterCondition();
    			runningCondition.field = "downloadstate";
    			runningCondition.op = 1;
    			runningCondition.value = 1;
    			FilterCondition runningCondition2 = new FilterCondition();
    			runningCondition2.field = "downloadstate";
    			runningCondition2.op = 1;
    			runningCondition2.value = -3;
    			runningCoditions.add(runningCondition);
    			runningCoditions.add(runningCondition2);
    			ret = DbUtils.selectSortedAny(downloadList, runningCoditions, "downloadSuccessTime desc");
    			break;
    		default:
    			break;
        	}
        } else if(index == 2) {        	
        	ret = applyAppUpdate(code, value);
        } else if(index == 3) {        	
        	ret = applyDownloadUpdate(code, value);
        } else if(index == 1) {        	
        	ret = applyCollectionChange(code, value);
        }
        // 如果是单独执行读操作，不记录到数据库的条目
        if(index != 5)
        	DbUtils.getInstance().enqueue(
        			new DbOperation(code, result, index, dataStore));
        return ret;
	}
	/**
	 * Inserts clones rather than the caller's objects into downloadList and sets result for the
	 * queued operation. It returns null on every path.
	 */
	private Object applyCollectionChange(int code, Object value) {
		DownloadInfo info = null;
        switch(code) {
        // Code 1: an entry with appId 0 or below is not added to the list, yet result is still set
        // to a clone and the operation is still queued.
        case 1:
            if(value == null)
                break;
            info = ((DownloadInfo)value).clone();
            if(info != null && info.getAppId() > 0)
            	downloadList.add(info);
            result = info.clone();
            break;
        // Code 12 skips null entries and appIds of 0 or below. Example: a list of null, appId 0
        // and appId 7 adds one clone, and result becomes DbUtils.deepCopy of that one-element
        // list. An empty or non-list value leaves result as the original value.
        case 12:
        	if(!(value instanceof ArrayList<?>))
        		break;
        	@SuppressWarnings({ "rawtypes" })
        	ArrayList candidates = (ArrayList)value;
        	if(candidates == null || candidates.size() <= 0)
        		break;
        	ArrayList<DownloadInfo> insertCandidates = new ArrayList<DownloadInfo>();
        	for(Object cObj : candidates) {
        		if(cObj == null)
        			continue;
        		DownloadInfo infoObj = (DownloadInfo)cObj;
        		if(infoObj.getAppId() <= 0)
        			continue;
        		insertCandidates.add(infoObj.clone());
        	}
        	if(insertCandidates.size() > 0)
        		downloadList.addAll(insertCandidates);
        	result = DbUtils.deepCopy(insertCandidates);
            break;
        default:
            break;
        }
		return null;
	}
	/**
	 * Updates fields of matching entries through DbUtils.updateFields with FilterCondition
	 * objects. Bulk codes replace result with clones of what they processed; the others leave the
	 * caller's value or set a clone. It returns null on every path.
	 */
	private Object applyDownloadUpdate(int code, Object value) {
		DownloadInfo info = null;
        FilterCondition condition = null;
        HashMap<String, Object> updateFieldMap = null;
        ArrayList<FilterCondition> conditions = null;
        DownloadInfo temp = null;
        switch(code) {
        // Code 2 writes the URL, start position, progress and state. Request head length and
        // success time go into the map only when positive, so a zero from the caller leaves them
        // out of the update.
        case 2:
            if(value == null)
                break;
            info = (DownloadInfo)value;
            condition = new FilterCondition();
            condition.field = "appid";
            condition.op = 1;
            condition.value = info.getAppId();
            temp = info.clone();
            if(temp != null) {
            	updateFieldMap = new HashMap<String, Object>();
            	updateFieldMap.put("downlaodurl", temp.getDownloadUrl());
            	if(temp.getReqHeadLength() > 0)
            		updateFieldMap.put("reqHeadLen", temp.getReqHeadLength());
            	updateFieldMap.put("startPos", temp.getStartPos());
            	updateFieldMap.put("progress", temp.getProgress());
            	updateFieldMap.put("downloadstate", temp.getDownloadState());
            	if(temp.getDownloadSuccessTime() > 0)
            		updateFieldMap.put("downloadSuccessTime", temp.getDownloadSuccessTime());
            }
            DbUtils.updateFields(downloadList, updateFieldMap, condition);
            result = info.clone();
            break;
        // Code 6 sets downloadstate to 1 for a positive Integer appId. result stays the Integer
        // that was passed in.
        case 6:
            if(value instanceof Integer) {
                Integer appId = (Integer) value;
                if(appId != null && appId > 0) {
                    condition = new FilterCondition();
                    condition.field = "appid";
                    condition.op = 1;
                    condition.value = appId;
                    DbUtils.updateFields(downloadList, statusMap(1), condition);
                }
            }
            break;
        // Code 7 takes no input and sets state 1 on entries meeting both downloadstate conditions:
        // op 3 with value 2 and op 2 with value -2.
        case 7:
        	conditions = new ArrayList<FilterCondition>();
        	FilterCondition firstStateCondition = new FilterCondition();
        	firstStateCondition.field = "downloadstate";
        	firstStateCondition.op = 3;
        	firstStateCondition.value = 2;
        	FilterCondition secondStateCondition = new FilterCondition();
        	secondStateCondition.field = "downloadstate";
        	secondStateCondition.op = 2;
        	secondStateCondition.value = -2;
        	conditions.add(firstStateCondition);
        	conditions.add(secondStateCondition);
        	DbUtils.updateFields(downloadList, statusMap(1), conditions);
        	break;
        // Code 8 sets state -1 on each non-null entry by its appId and queues clones of those
        // entries. Unlike code 12, appIds of 0 or below are not skipped here.
        case 8:
        	if(!(value instanceof ArrayList<?>))
        		break;
        	@SuppressWarnings({ "rawtypes" })
        	ArrayList candidates = (ArrayList)value;
        	if(candidates == null || candidates.size() <= 0)
        		break;
        	ArrayList<DownloadInfo> operatedCandidates = new ArrayList<DownloadInfo>();
        	for(Object cObj : candidates) {
        		if(cObj == null)
        			continue;
        		info = (DownloadInfo)cObj;
        		condition = new FilterCondition();
                condition.field = "appid";
                condition.op = 1;
                condition.value = info.getAppId();
                DbUtils.updateFields(downloadList, statusMap(-1), condition);
                operatedCandidates.add(info.clone());
        	}
        	result = operatedCandidates;
        	break;
        // Code 17 writes every field infoToMap produces onto entries with the same appId. result
        // is a clone of the input.
        case 17:
        	if(value == null)
        		break;
        	info = (DownloadInfo)value;
        	condition = new FilterCondition();
        	condition.field = "appid";
        	condition.op = 1;
        	condition.value = info.getAppId();
        	DbUtils.updateFields(downloadList, infoToMap(info.clone()), condition);
        	result = info.clone();
        	break;
        // Code 18 is the list form of code 17: it applies infoToMap per non-null entry and queues
        // clones of those entries.
        case 18:
        	if(!(value instanceof ArrayList<?>))
        		break;
        	@SuppressWarnings("rawtypes")
			ArrayList candidates2 = (ArrayList)value;
        	if(candidates2 == null || candidates2.size() <= 0)
        		break;
        	ArrayList<DownloadInfo> operatedCandidates2 = new ArrayList<DownloadInfo>();
        	for(Object cObj : candidates2) {
        		if(cObj == null)
        			continue;
        		info = (DownloadInfo)cObj;
        		condition = new FilterCondition();
                condition.field = "appid";
                condition.op = 1;
                condition.value = info.getAppId();
                updateFieldMap = infoToMap(info.clone());
                DbUtils.updateFields(downloadList, updateFieldMap, condition);
                operatedCandidates2.add(info.clone());
        	}
        	result = operatedCandidates2;
        	break;
        // Code 19 sets signatureType and isupgrade to 0 on entries of the package that meet the
        // isupgrade condition with value 1.
        case 19:
        	if (value instanceof String) {
				String pkgname = (String)value;
				if (!TextUtils.isEmpty(pkgname)) {
					conditions = new ArrayList<FilterCondition>();
					FilterCondition countCondition = new FilterCondition();
					countCondition.field = "pkname";
					countCondition.op = 1;
					countCondition.value = pkgname;
					FilterCondition stateCondition = new FilterCondition();
					stateCondition.field = "isupgrade";
					stateCondition.op = 1;
					stateCondition.value = 1;
					conditions.add(countCondition);
					conditions.add(stateCondition);
					updateFieldMap = new HashMap<String, Object>();
					updateFieldMap.put("signatureType", 0);
					updateFieldMap.put("isupgrade", 0);
					DbUtils.updateFields(downloadList, updateFieldMap, conditions);
				}
			}
        	break;
        // Code 11 moves entries of the package from state 2 to state 3. It also stamps
        // downloadSuccessTime with the current time in milliseconds, the field every read sorts
        // on.
        case 11:
        	if (value instanceof String) {
				String pkgname = (String)value;
				if (!TextUtils.isEmpty(pkgname)) {
					conditions = new ArrayList<FilterCondition>();
					FilterCondition countCondition = new FilterCondition();
					countCondition.field = "pkname";
					countCondition.op = 1;
					countCondition.value = pkgname;
					FilterCondition stateCondition = new FilterCondition();
					stateCondition.field = "downloadstate";
					stateCondition.op = 1;
					stateCondition.value = 2;
					conditions.add(countCondition);
					conditions.add(stateCondition);
					updateFieldMap = new HashMap<String, Object>();
					updateFieldMap.put("downloadstate", 3);
					updateFieldMap.put("downloadSuccessTime", System.currentTimeMillis());
					DbUtils.updateFields(downloadList, updateFieldMap, conditions);
				}
			}
        	break;
        // Code 15 takes DownloadAppBean objects rather than DownloadInfo and sets state 1 by each
        // bean's appId. result holds clones of the beans.
        case 15:
        	if (!(value instanceof ArrayList<?>))
        		break;
        	@SuppressWarnings("rawtypes")
			ArrayList candidatesPause = (ArrayList)value;
        	if (candidatesPause == null || candidatesPause.size() <= 0)
        		break;
        	ArrayList<DownloadAppBean> operatedCandidatesPause = new ArrayList<DownloadAppBean>();
        	for (Object cObj : candidatesPause) {
        		if (cObj == null)
        			continue;
        		DownloadAppBean bean = (DownloadAppBean)cObj;
        		condition = new FilterCondition();
        		condition.field = "appid";
        		condition.op = 1;
        		condition.value = bean.getAppId();
        		DbUtils.updateFields(downloadList, statusMap(1), condition);
        		operatedCandidatesPause.add(bean.clone());
        	}
        	result = operatedCandidatesPause;
        	break;
        default:
            break;
        }
		return null;
	}
	/**
	 * Removes entries from downloadList with DbUtils.removeWhere and leaves the value to queue in
	 * result. It returns null on every path.
	 */
	private Object applyAppUpdate(int code, Object value) {
		FilterCondition condition = null;
        ArrayList<FilterCondition> conditions = null;
		switch(code) {
        case 3:
            // 删除这个条目
            if(value instanceof Integer) {
            	Integer appId = (Integer) value;
            	if(appId != null && appId > 0) {
            		condition = new FilterCondition();
                    condition.field = "appid";
                    condition.op = 1;
                    condition.value = appId;
                    DbUtils.removeWhere(downloadList, condition);
            	}            
            }
            break;
        // Code 14 removes entries by each DownloadAppBean's appId, skipping nulls, and queues
        // clones of the beans.
        case 14:
        	if(value instanceof ArrayList<?>) {
        		ArrayList candidates = (ArrayList)value;
            	if(candidates == null || candidates.size() <= 0)
            		break;
            	ArrayList<DownloadAppBean> toResult = new ArrayList<DownloadAppBean>();
            	for(Object cObj : candidates) {
            		if(cObj == null)
            			continue;
            		DownloadAppBean bean = (DownloadAppBean)cObj;
            		condition = new FilterCondition();
                    condition.field = "appid";
                    condition.op = 1;
                    condition.value = bean.getAppId();
                    DbUtils.removeWhere(downloadList, condition);                  
            		toResult.add(bean.clone());
            	}
            	result = toResult;
        	}
        	break;
        case 13:
            // 删除该包名下状态为3的条目
            if(value instanceof String) {
            	String pkgName = (String) value;
            	if(!TextUtils.isEmpty(pkgName)) {
            		conditions = new ArrayList<FilterCondition>();
                    condition = new FilterCondition();
                    condition.field = "downloadstate";
                    condition.op = 1;
                    condition.value = 3;
                    FilterCondition condition2 = new FilterCondition();
                    condition2.field = "pkname";
                    condition2.op = 1;
                    condition2.value = pkgName;
                    conditions.add(condition);
                    conditions.add(condition2);
                    DbUtils.removeWhere(downloadList, conditions);
                                        
            	}            
            }
            break;
        default:
            break;
    	}
		return null;
	}

	/**
	 * Value carried into the next queued DbOperation. execute sets it, and a write helper may
	 * replace it within the same synchronized call.
	 */
	private Object result;
	/**
	 * In-memory copy of the table rows, filled once by loadCache. Every read in execute filters
	 * this list rather than querying the database.
	 */
	private ArrayList<DownloadInfo> downloadList;

	// 数据库查询处理器
	private DbQueryTask dataStore = new DownloadingAppDbTask();

	/**
	 * Created on the first getInstance call and kept for the life of the class.
	 */
	private static DownloadingAppDao instance;
	
	// 表头
	static String createTableSql = "create table if not exists marketdownloadingapplist"
			+ "(id INTEGER primary key AUTOINCREMENT,appid INTEGER,appname VARCHAR,"
			+ "apppackage_name VARCHAR,appdownloadurl VARCHAR,downloadedsize INTEGER,"
			+ "apptempfilelocalpath VARCHAR,progressnum INTEGER,appsize INTEGER,patch_size INTEGER,appstate INTEGER,applogourl VARCHAR,"
			+ "appisupgrade INTEGER,appversionname VARCHAR,appvercode INTEGER,appsignature VARCHAR,signature_type INTEGER,marketname VARCHAR,"
			+ "download_success_time INTEGER,marketapp_id INTEGER,head_length INTEGER,reported_begin INTEGER)";
	/**
	 * Each ALTER statement adds one column. upgradeTable runs it only when that column's check
	 * entry stays false.
	 */
	static String addLogoUrlSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "applogourl VARCHAR ;";
	static String addIsUpgradeSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "appisupgrade INTEGER ;";
	static String addVersionNameSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "appversionname VARCHAR; ";
	static String addVersionCodeSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "appvercode INTEGER;";
	static String addSignatureSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "appsignature VARCHAR;";
	static String addSignatureTypeSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "signature_type INTEGER;";
	static String addPatchSizeSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "patch_size INTEGER;";
	static String addMarketNameSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "marketname VARCHAR;";
	static String addSuccessTimeSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "download_success_time INTEGER;";
	static String addHeadLengthSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "head_length INTEGER;";
	static String addMarketAppIdSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "marketapp_id INTEGER;";
	static String addReportedBeginSql = "ALTER TABLE marketdownloadingapplist" + " ADD COLUMN " + "reported_begin INTEGER;";

}
