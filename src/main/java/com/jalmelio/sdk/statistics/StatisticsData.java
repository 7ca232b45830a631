/*
 * Holds a working batch of StatisticsEntity objects between the DAO and the report and storage
 * strategies. The strategies must be set before add, getData or report is called, because those
 * methods use them directly. get fills the in-memory list from the database. delete, save and
 * update push the list to the DAO and then clear it, so every batch is used once.
 */
package com.jalmelio.sdk.statistics;

import com.jalmelio.sdk.statistics.db.StatisticsDAO;
import com.jalmelio.sdk.statistics.strategy.report.ReportStrategy;
import com.jalmelio.sdk.statistics.strategy.storage.StorageStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据实体类
 */
public class StatisticsData {

    /** 数据访问对象 */
    private StatisticsDAO mStatisticsDAO;
    /** 统计对象集合 */
    private List<StatisticsEntity> mStatisticsEntities;
    /**上报策略*/
    private ReportStrategy mReportStrategy;
    /** 存储策略 */
    private StorageStrategy mStorageStrategy;

    public StatisticsData(StatisticsDAO dao) {
        mStatisticsDAO = dao;
        mStatisticsEntities = new ArrayList<StatisticsEntity>();
    }

    /**
     * 添加统计对象至集合
     * @param entity
     */
    public void add(StatisticsEntity entity) {
        // The type is set before storing so the stored row has the strategy's type; for
        // TYPE_DELAY, setType also stamps a delay time.
        entity.setType(mReportStrategy.getType());
        mStatisticsEntities.add(entity);

        // The storage strategy runs first, then the report strategy, and both are given this whole
        // object.
        mStorageStrategy.store(this);
        mReportStrategy.report(this);
    }

    public int count(int type) {
    	return mStatisticsDAO.count(type);
    }

    /**
     * 删除集合中的所有统计对象
     */
    public void delete() {
        // The list is cleared after the DAO call, so a later save or update does not touch the
        // removed rows.
        mStatisticsDAO.delete(mStatisticsEntities);
        mStatisticsEntities.clear();
    }

    /**
     * Replaces the list rather than appending to it, and returns false when no row of that type
     * exists. This is what ends the loop in transformDelayDataToOffline.
     */
    public boolean get(int type) {
        mStatisticsEntities.clear();
        mStatisticsEntities.addAll(mStatisticsDAO.query(type, StatisticsConfig.getCacheReportSize()));
        return !mStatisticsEntities.isEmpty();
    }

    public boolean getData() {
    	// A false result means either that the strategy's condition failed or that no rows were
    	// found.
    	if (mReportStrategy.isSatisfiedToReport(this))
            return get(mReportStrategy.getType());
    	else
    		return false;
    }

    /**
     * 获取所有的统计对象
     * @return
     */
    public List<StatisticsEntity> getEntities() {
        // Returns the live list, so changes made by the caller change this batch.
        return mStatisticsEntities;
    }

    public boolean report() {
    	// The whole report flow is left to the strategy, and its result is passed back unchanged.
    	return mReportStrategy.prepareData(this);
    }

    /**
     * 将统计对象集合添加至数据库
     */
    public void save() {
        mStatisticsDAO.insert(mStatisticsEntities);
        mStatisticsEntities.clear();
    }

    public void setReportStrategy(ReportStrategy strategy) {
        mReportStrategy = strategy;
    }

    public void setStorageStrategy(StorageStrategy strategy) {
        mStorageStrategy = strategy;
    }

    /**
     * 将集合中的所有统计对象的上报类型转换为离线上报类型
     */
    public void setTypeToOffline() {
        // Changes only the objects in memory; update() must follow to write them to the database.
        for (StatisticsEntity entity : mStatisticsEntities)
            entity.setType(StatisticsEntity.TYPE_OFFLINE);
    }

    public void update() {
        mStatisticsDAO.update(mStatisticsEntities);
        mStatisticsEntities.clear();
    }
}
