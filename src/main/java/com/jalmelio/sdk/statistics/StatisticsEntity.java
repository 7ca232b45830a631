/*
 * Represents one statistics record: its database column names, the report-type codes, the Event it
 * wraps, and an optional delay time. One constructor rebuilds a record from a database row by
 * turning the stored bytes back into an Event. The other wraps a new Event, whose type stays at
 * the int default 0 (TYPE_CACHE) until setType is called. Setting TYPE_DELAY stamps a random
 * report time 1 to 5 hours ahead.
 */
package com.jalmelio.sdk.statistics;

import com.jalmelio.sdk.statistics.pb.model.Event;

import java.util.Random;

/**
 * 统计实体类
 */
public class StatisticsEntity {

    /** 统计数据表名称 */
    public static final String TABLE_NAME = "statistics";
    /** ID字段名称 */
    public static final String COLUMN_NAME_ID = "id";
    /** 统计数据内容字段名称 */
    public static final String COLUMN_NAME_CONTENT = "content";
    /** 上报类型字段名称 */
    public static final String COLUMN_NAME_TYPE = "type";
    /** 延时时间字段名称 */
    public static final String COLUMN_NAME_DELAY_TIME = "delay_time";
    /** 即时上报 */
    public static final int TYPE_INSTANT = -1;
    /** 普通缓存上报 */
    public static final int TYPE_CACHE = 0;
    /** 离线上报 */
    public static final int TYPE_OFFLINE = 1;
    /** 延时上报 */
    public static final int TYPE_DELAY = 2;

    /** ID */
    private int id;
    /** 统计API对象 */
    private Event event;
    /** 上报类型 */
    private int type;
    /** 延时时间 */
    private long delayTime;

    /**
     * 从数据库中实例化此对象时调用此构造方法
     * @param id ID
     * @param type 上报类型
     * @param content 统计数据内容
     */
    public StatisticsEntity(int id, int type, byte[] content) {
        // delayTime is not set by this constructor, so it stays 0 unless setDelayTime is called
        // afterwards.
        this.id = id;
        this.type = type;
        this.event = new Event(content);
    }

    /**
     * id and type keep their int default of 0 here, and 0 equals TYPE_CACHE.
     */
    public StatisticsEntity(Event event) {
        this.event = event;
    }

    /**
     * 生成延时数据时间
     * @return
     */
    private long generateDelayTime() {
        // nextInt returns 0 up to just under 4 hours in milliseconds, and one hour is added to it.
        // For example, a draw of 7,200,000 gives 10,800,000, which is 3 hours after now.
        long delayTime = new Random().nextInt(1000 * 60 * 60 * 4) + 1000 * 60 * 60;
        return System.currentTimeMillis() + delayTime;
    }

    /**
     * 获取延时数据的上报时间
     * @return
     */
    public long getDelayTime() {
        return delayTime;
    }

    /**
     * 获取统计数据接口对象
     * @return
     */
    public Event getEvent() {
        return event;
    }

    /**
     * 获取数据库表行对象的ID
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * 获取数据库表行对象的上报类型
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * 将统计数据对象序列化
     * @return
     */
    public byte[] serializeEvent() {
        return event.serialize();
    }

    /**
     * 设置延时数据的上报时间
     * @param delayTime 上报时间
     */
    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * 设置数据库表行对象的上报类型，当为延时上报类型时，生成并设置上报时间
     * @param type 上报类型
     */
    public void setType(int type) {
        this.type = type;

        // Only TYPE_DELAY sets a new time, and it does so again each time it is set. Other types
        // leave the previous delayTime as it was.
        if (this.type == TYPE_DELAY)
            setDelayTime(generateDelayTime());
    }
}
