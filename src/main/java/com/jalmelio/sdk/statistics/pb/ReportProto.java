/*
 * Defines the report wire messages with protobuf nano. A Report carries type and act strings, a
 * repeated list of Event messages and an optional EnvInfo; each Event carries string fields plus
 * repeated key-value MapEntry pairs. Every class follows one pattern: clear sets defaults, writeTo
 * emits only non-default fields, computeSerializedSize counts the same bytes, and mergeFrom reads
 * tags until end of input. Reading overwrites singular strings and appends repeated entries.
 * String fields must stay non-null, because every write compares them with the empty string.
 */
package com.jalmelio.sdk.statistics.pb;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * 与服务端协商的统计 http数据通信协议
 */
public interface ReportProto {

    /**
     * One tracked event: an id as field 1, key-value pairs as field 2, and six more string fields
     * numbered 3 to 8.
     */
    final class Event extends MessageNano {

        /**
         * Shared zero-length array handed out by emptyArray; it is volatile so other threads see
         * the lazily created value.
         */
        private static volatile Event[] _emptyArray;


        /**
         * A single key-value pair; Event holds these as a repeated field, so duplicate keys are
         * kept side by side rather than merged.
         */
        public static final class MapEntry extends MessageNano {

            private static volatile MapEntry[] _emptyArray;

            public String key;
            public String value;

            public MapEntry() {
                clear();
            }

            /**
             * Creates the shared empty array on first use under the library's lazy-init lock and
             * checks twice so later calls skip the lock; a zero-length array can be shared because
             * nothing can be stored in it.
             */
            public static MapEntry[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MapEntry[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Reads a MapEntry from the stream's current position until end of input or an
             * end-group tag.
             */
            public static MapEntry parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MapEntry().mergeFrom(input);
            }

            /**
             * Parses a whole byte array; malformed input surfaces as
             * InvalidProtocolBufferNanoException.
             */
            public static MapEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MapEntry(), data);
            }

            /**
             * Resets both strings to the empty default, which writeTo treats as absent, and sets
             * cachedSize to -1 so the next size query recomputes instead of reusing a stale value.
             */
            public MapEntry clear() {
                key = "";
                value = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Empty strings are skipped, so an empty key and a missing key serialize
                // identically; field 1 goes out as tag 10 followed by a length-prefixed UTF-8
                // string.
                if (!this.key.equals("")) {
                    output.writeString(1, this.key);
                }
                if (!this.value.equals("")) {
                    output.writeString(2, this.value);
                }
                // Lets the base class append its own output after the known fields.
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Must count exactly what writeTo emits, under the same conditions, because the
                // enclosing Event writes this size as the entry's length prefix; a mismatch would
                // misalign every field that follows.
                int size = super.computeSerializedSize();
                if (!this.key.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
                }
                if (!this.value.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
                }
                return size;
            }

            @Override
            public MapEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    // A tag packs the field number and wire type as number * 8 + type; readTag
                    // returns 0 at the end of the input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // 10 is field 1 with wire type 2 (1 * 8 + 2), a length-delimited string,
                        // and 18 is field 2 in the same way; if a field number repeats, only its
                        // last value is kept.
                        case 10:
                            this.key = input.readString();
                            break;
                        case 18:
                            this.value = input.readString();
                            break;
                        default:
                            // Unknown fields are skipped so that messages with extra fields still
                            // parse; parseUnknownField returns false on an end-group tag, which
                            // ends this message.
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }
        }

        public String eventid;
        /**
         * Repeated pairs in wire order; clear starts it as the shared empty array instead of null.
         */
        public MapEntry[] map;
        public String timestamp;
        public String net;
        public String ipaddr;
        public String ver;
        public String child;
        public String vcode;


        public Event() {
            clear();
        }

        public static Event[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Event[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Event parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Event().mergeFrom(input);
        }

        public static Event parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Event(), data);
        }

        /**
         * Restores every field to its default, so a reused Event writes nothing until its fields
         * are set again.
         */
        public Event clear() {
            eventid = "";
            map = MapEntry.emptyArray();
            timestamp = "";
            net = "";
            ipaddr = "";
            ver = "";
            child = "";
            vcode = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.eventid.equals("")) {
                output.writeString(1, this.eventid);
            }
            // Each non-null pair is written as its own field-2 message, so null slots are dropped
            // and the order of the rest is kept.
            if (this.map != null && this.map.length > 0) {
                for (int i = 0; i < this.map.length; i++) {
                    MapEntry element = this.map[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (!this.timestamp.equals("")) {
                output.writeString(3, this.timestamp);
            }
            if (!this.net.equals("")) {
                output.writeString(4, this.net);
            }
            if (!this.ipaddr.equals("")) {
                output.writeString(5, this.ipaddr);
            }
            if (!this.ver.equals("")) {
                output.writeString(6, this.ver);
            }
            if (!this.child.equals("")) {
                output.writeString(7, this.child);
            }
            if (!this.vcode.equals("")) {
                output.writeString(8, this.vcode);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field by field, including the null-slot skip, because the enclosing
            // Report uses this size as the event's length prefix.
            int size = super.computeSerializedSize();
            if (!this.eventid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.eventid);
            }
            if (this.map != null && this.map.length > 0) {
                for (int i = 0; i < this.map.length; i++) {
                    MapEntry element = this.map[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (!this.timestamp.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.timestamp);
            }
            if (!this.net.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.net);
            }
            if (!this.ipaddr.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.ipaddr);
            }
            if (!this.ver.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.ver);
            }
            if (!this.child.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.child);
            }
            if (!this.vcode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.vcode);
            }
            return size;
        }

        @Override
        public Event mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.eventid = input.readString();
                        break;
                    case 18:
                        // getRepeatedFieldArrayLength counts how many field-2 entries follow back
                        // to back, starting with the one whose tag was just read, then rewinds so
                        // none are consumed. New entries are appended after existing ones: with 2
                        // pairs already held and 3 consecutive entries, the array grows to 5 and
                        // indexes 2 to 4 are filled.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.map == null ? 0 : this.map.length;
                        MapEntry[] newArray = new MapEntry[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.map, 0, newArray, 0, i);
                        }
                        // Every entry except the last is followed by a readTag that consumes the
                        // next entry's tag; the last entry's trailing tag is left for the outer
                        // loop, which needs it to dispatch the next field.
                        while (i < newArray.length - 1) {
                            newArray[i] = new MapEntry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // The final entry is read here without consuming the tag that follows it.
                        newArray[i] = new MapEntry();
                        input.readMessage(newArray[i]);
                        this.map = newArray;
                        break;
                    case 26:
                        this.timestamp = input.readString();
                        break;
                    case 34:
                        this.net = input.readString();
                        break;
                    case 42:
                        this.ipaddr = input.readString();
                        break;
                    case 50:
                        this.ver = input.readString();
                        break;
                    case 58:
                        this.child = input.readString();
                        break;
                    // 66 is field 8 (8 * 8 + 2), vcode, the highest tag Event knows; any other tag
                    // takes the unknown-field path.
                    case 66:
                        this.vcode = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Top-level message: type as field 1, act as field 2, events as field 3 and env as field 4.
     */
    final class Report extends MessageNano {

        private static volatile Report[] _emptyArray;

        public String type;
        public String act;
        /**
         * Events in wire order, each written as a field-3 message; null slots are skipped on
         * write.
         */
        public Event[] events;
        /**
         * Optional device information; when it is null, field 4 is not written at all.
         */
        public EnvInfo env;

        public Report() {
            clear();
        }

        public static Report[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Report[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Report parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Report().mergeFrom(input);
        }

        public static Report parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Report(), data);
        }

        /**
         * Unlike the string fields, env defaults to null rather than to an empty message, so a
         * cleared Report carries no environment.
         */
        public Report clear() {
            type = "";
            act = "";
            events = Event.emptyArray();
            env = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.type.equals("")) {
                output.writeString(1, this.type);
            }
            if (!this.act.equals("")) {
                output.writeString(2, this.act);
            }
            if (this.events != null && this.events.length > 0) {
                for (int i = 0; i < this.events.length; i++) {
                    Event element = this.events[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.env != null) {
                // Writes tag 34, then env's computed size, then env's own bytes.
                output.writeMessage(4, this.env);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.type.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
            }
            if (!this.act.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.act);
            }
            if (this.events != null && this.events.length > 0) {
                for (int i = 0; i < this.events.length; i++) {
                    Event element = this.events[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.env != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.env);
            }
            return size;
        }

        @Override
        public Report mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.type = input.readString();
                        break;
                    case 18:
                        this.act = input.readString();
                        break;
                    case 26:
                        // Uses the same append scheme as Event's map: consecutive field-3 entries
                        // (tag 26) are counted first, then read into an enlarged array.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.events == null ? 0 : this.events.length;
                        Event[] newArray = new Event[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.events, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new Event();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new Event();
                        input.readMessage(newArray[i]);
                        this.events = newArray;
                        break;
                    case 34:
                        // Repeated env fields merge into one EnvInfo instead of replacing it, so a
                        // later occurrence only overwrites the strings it carries.
                        if (this.env == null) {
                            this.env = new EnvInfo();
                        }
                        input.readMessage(this.env);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }


    /**
     * Device and install details held as ten string fields numbered 1 to 10; each is read and
     * written like the others, and empty ones are omitted.
     */
    final class EnvInfo extends MessageNano {

        private static volatile EnvInfo[] _emptyArray;

        public String model;
        public String imei;
        public String androidid;
        public String mac;
        public String display;
        public String install;
        public String manufacturer;
        public String androidsdk;
        public String locale;
        public String rominfo;

        public EnvInfo() {
            clear();
        }

        public static EnvInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EnvInfo[0];
                    }
                }
            }
            return _emptyArray;
        }


        public static EnvInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EnvInfo().mergeFrom(input);
        }

        public static EnvInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EnvInfo(), data);
        }

        /**
         * Sets all ten strings to empty, so an untouched EnvInfo writes no fields.
         */
        public EnvInfo clear() {
            model = "";
            imei = "";
            androidid = "";
            mac = "";
            display = "";
            install = "";
            manufacturer = "";
            androidsdk = "";
            locale = "";
            rominfo = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in number order from 1 to 10, each only when non-empty; parsing
            // does not depend on that order.
            if (!this.model.equals("")) {
                output.writeString(1, this.model);
            }
            if (!this.imei.equals("")) {
                output.writeString(2, this.imei);
            }
            if (!this.androidid.equals("")) {
                output.writeString(3, this.androidid);
            }
            if (!this.mac.equals("")) {
                output.writeString(4, this.mac);
            }
            if (!this.display.equals("")) {
                output.writeString(5, this.display);
            }
            if (!this.install.equals("")) {
                output.writeString(6, this.install);
            }
            if (!this.manufacturer.equals("")) {
                output.writeString(7, this.manufacturer);
            }
            if (!this.androidsdk.equals("")) {
                output.writeString(8, this.androidsdk);
            }
            if (!this.locale.equals("")) {
                output.writeString(9, this.locale);
            }
            if (!this.rominfo.equals("")) {
                output.writeString(10, this.rominfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts the same ten conditional fields as writeTo; Report relies on this count for
            // the length prefix of field 4.
            int size = super.computeSerializedSize();
            if (!this.model.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.model);
            }
            if (!this.imei.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.imei);
            }
            if (!this.androidid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.androidid);
            }
            if (!this.mac.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.mac);
            }
            if (!this.display.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.display);
            }
            if (!this.install.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.install);
            }
            if (!this.manufacturer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.manufacturer);
            }
            if (!this.androidsdk.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.androidsdk);
            }
            if (!this.locale.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.locale);
            }
            if (!this.rominfo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.rominfo);
            }
            return size;
        }

        @Override
        public EnvInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags here run from 10 to 82 in steps of 8: 74 is field 9 (9 * 8 + 2), locale, and 82
            // is field 10, rominfo.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.model = input.readString();
                        break;
                    case 18:
                        this.imei = input.readString();
                        break;
                    case 26:
                        this.androidid = input.readString();
                        break;
                    case 34:
                        this.mac = input.readString();
                        break;
                    case 42:
                        this.display = input.readString();
                        break;
                    case 50:
                        this.install = input.readString();
                        break;
                    case 58:
                        this.manufacturer = input.readString();
                        break;
                    case 66:
                        this.androidsdk = input.readString();
                        break;
                    case 74:
                        this.locale = input.readString();
                        break;
                    case 82:
                        this.rominfo = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

}
