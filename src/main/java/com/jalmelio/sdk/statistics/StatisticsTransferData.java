/*
 * Builds the byte payload sent to the statistics server. The constructor collects the Events from
 * the batch's entities into a protobuf Report and takes the data type from the first entity,
 * sending instant records under the cache type. serialize writes three header bytes (version,
 * serialization type, data type) followed by the protobuf bytes.
 */
package com.jalmelio.sdk.statistics;

import com.google.protobuf.nano.MessageNano;
import com.jalmelio.sdk.statistics.pb.ReportProto;
import com.jalmelio.sdk.statistics.pb.model.Event;
import com.jalmelio.sdk.statistics.pb.model.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送到统计服务器的数据
 */
public class StatisticsTransferData {

    /** 上报数据 */
    private ReportProto.Report mData;
    /** 版本号 */
    private byte mVersion = 0x03;
    /** 序列化的数据类型 */
    private byte mSerializeType = 0x1d;
    /** 上报类型 */
    private byte mDataType;

    /**
     * The batch must hold at least one entity, because the data type is read from index 0.
     */
    public StatisticsTransferData(StatisticsData data) {
        List<StatisticsEntity> entities = data.getEntities();
        List<Event> events = new ArrayList<>();
        for (StatisticsEntity entity : entities) {
            events.add(entity.getEvent());
        }
        mData = new Report(events).getPbReport();
        // 上报类型取第一个统计对象的类型，即时上报按普通缓存上报类型发送
        mDataType = (byte) entities.get(0).getType();
        if (mDataType == StatisticsEntity.TYPE_INSTANT) {
            mDataType = StatisticsEntity.TYPE_CACHE;
        }
    }

    /**
     * 序列化实体对象
     * @return
     */
    public byte[] serialize() {
        byte[] content = MessageNano.toByteArray(mData);
        // The array is three bytes longer than the protobuf content; for example, 50 content bytes
        // give a 53-byte array, with the header in bytes 0 to 2.
        byte[] data = new byte[content.length + 3];
        // 第一位为版本号
        data[0] = mVersion;
        // 第二位表示序列化格式
        data[1] = mSerializeType;
        // 第三位表示对象集合的数据类型
        data[2] = mDataType;
        // The protobuf bytes start at offset 3, right after the header.
        System.arraycopy(content, 0, data, 3, content.length);
        return data;
    }
}
