/*
 * Models one analytics event: an id, an ordered key/value map, a creation timestamp, and network
 * and app-version context. An event is either built fresh, which stamps the current time and
 * collects context, or rebuilt from the bytes that serialize produces. getPbEvent copies the
 * fields into a ReportProto.Event nano protobuf message with nulls replaced by "", and serialize
 * encodes that message. The byte[] constructor reverses this, so serialize followed by the byte
 * constructor round-trips an event.
 */
package com.jalmelio.sdk.statistics.pb.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.jalmelio.sdk.statistics.AppInfo;
import com.jalmelio.sdk.statistics.DeviceInfo;
import com.jalmelio.sdk.statistics.Logger;
import com.jalmelio.sdk.statistics.pb.ReportProto;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class Event implements Serializable {

    private String eventId;
    /**
     * A LinkedHashMap keeps insertion order, so entries are written to the message in the order
     * they were put.
     */
    private LinkedHashMap<String, String> map;
    private String timestamp;

    private String net;
    private String ipaddr;
    private String ver;
    private String child;
    private String vcode;

    public Event(String eventId, LinkedHashMap<String, String> map) {
        this.eventId = eventId;
        this.map = map;
        // Epoch milliseconds as a decimal string, taken when the event is created, not when it is
        // sent.
        this.timestamp = System.currentTimeMillis() + "";

        collectInfo(new AppInfo(), new DeviceInfo());
    }

    public Event(byte[] serializedData) {
        // A parse failure is logged and replaced by an empty message, so this constructor never
        // throws InvalidProtocolBufferNanoException. The event then holds whatever defaults an
        // empty message has, and an empty map.
        ReportProto.Event pbEvent = null;

        try {
            pbEvent = ReportProto.Event.parseFrom(serializedData);
        } catch (InvalidProtocolBufferNanoException e) {
            new Logger().e("Event.Event()", e);
            pbEvent = new ReportProto.Event();
        }

        eventId = pbEvent.eventid;
        timestamp = pbEvent.timestamp;
        net = pbEvent.net;
        ipaddr = pbEvent.ipaddr;
        ver = pbEvent.ver;
        child = pbEvent.child;
        vcode = pbEvent.vcode;

        LinkedHashMap<String, String> deserializedMap = new LinkedHashMap<String, String>();
        // If two entries share a key, the later value wins but the key keeps its first position in
        // the order.
        for (ReportProto.Event.MapEntry mapEntry : pbEvent.map) {
            deserializedMap.put(mapEntry.key, mapEntry.value);
        }

        map = deserializedMap;
    }

    private String clean(String value) {
        return value == null ? "" : value;
    }

    public void collectInfo(AppInfo appInfo, DeviceInfo deviceInfo) {
        // Stores the enum constant's name, such as the text of the current network state constant.
        net = deviceInfo.getNetState().name();
        ipaddr = deviceInfo.getIPAddress();
        ver = appInfo.getVersionName();
        vcode = appInfo.getVersionCode();
        child = appInfo.getChild();
    }

    public ReportProto.Event getPbEvent() {
        ReportProto.Event pbEvent = new ReportProto.Event();

        pbEvent.eventid = clean(eventId);
        pbEvent.timestamp = clean(timestamp);
        pbEvent.net = clean(net);
        pbEvent.ipaddr = clean(ipaddr);
        pbEvent.ver = clean(ver);
        pbEvent.child = clean(child);
        pbEvent.vcode = clean(vcode);

        int index = 0;
        // The array is sized to the map, and the keySet loop visits each key once, so every slot
        // is filled in map order.
        ReportProto.Event.MapEntry[] pbEventMap = new ReportProto.Event.MapEntry[map.size()];
        for (String key : map.keySet()) {
            ReportProto.Event.MapEntry mapEntry = new ReportProto.Event.MapEntry();
            mapEntry.key = clean(key);
            // Null map values are sent as "", so the receiver cannot tell a null value from an
            // empty one.
            mapEntry.value = clean(map.get(key));

            pbEventMap[index++] = mapEntry;
        }

        pbEvent.map = pbEventMap;

        return pbEvent;
    }

    /**
     * Produces the byte format that the byte[] constructor parses back.
     */
    public byte[] serialize() {
        byte[] serializedEvent = MessageNano.toByteArray(getPbEvent());
        return serializedEvent;
    }
}
