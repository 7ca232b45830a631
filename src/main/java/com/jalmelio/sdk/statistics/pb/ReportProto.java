package com.jalmelio.sdk.statistics.pb;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.a;
import com.google.protobuf.nano.b;
import com.google.protobuf.nano.c;
import com.google.protobuf.nano.e;

/**
 * 与服务端协商的统计 http数据通信协议
 */
public interface ReportProto {

    final class Event extends c {

        private static volatile Event[] _emptyArray;


        public static final class MapEntry extends c {

            private static volatile MapEntry[] _emptyArray;

            public String key;
            public String value;

            public MapEntry() {
                clear();
            }

            public static MapEntry[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (b.c) {
                        if (_emptyArray == null) {
                            _emptyArray = new MapEntry[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static MapEntry parseFrom(a input) {
                return new MapEntry().mergeFrom(input);
            }

            public static MapEntry parseFrom(byte[] data) {
                return c.mergeFrom(new MapEntry(), data);
            }

            public MapEntry clear() {
                key = "";
                value = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException {
                if (!this.key.equals("")) {
                    output.a(1, this.key);
                }
                if (!this.value.equals("")) {
                    output.a(2, this.value);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.key.equals("")) {
                    size += CodedOutputByteBufferNano.b(1, this.key);
                }
                if (!this.value.equals("")) {
                    size += CodedOutputByteBufferNano.b(2, this.value);
                }
                return size;
            }

            @Override
            public MapEntry mergeFrom(a input) {
                while (true) {
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            this.key = input.d();
                            break;
                        case 18:
                            this.value = input.d();
                            break;
                        default:
                            if (e.a(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }
        }

        public String eventid;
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
                synchronized (b.c) {
                    if (_emptyArray == null) {
                        _emptyArray = new Event[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Event parseFrom(a input) {
            return new Event().mergeFrom(input);
        }

        public static Event parseFrom(byte[] data) {
            return c.mergeFrom(new Event(), data);
        }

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
        public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException {
            if (!this.eventid.equals("")) {
                output.a(1, this.eventid);
            }
            if (this.map != null && this.map.length > 0) {
                for (int i = 0; i < this.map.length; i++) {
                    MapEntry element = this.map[i];
                    if (element != null) {
                        output.a(2, element);
                    }
                }
            }
            if (!this.timestamp.equals("")) {
                output.a(3, this.timestamp);
            }
            if (!this.net.equals("")) {
                output.a(4, this.net);
            }
            if (!this.ipaddr.equals("")) {
                output.a(5, this.ipaddr);
            }
            if (!this.ver.equals("")) {
                output.a(6, this.ver);
            }
            if (!this.child.equals("")) {
                output.a(7, this.child);
            }
            if (!this.vcode.equals("")) {
                output.a(8, this.vcode);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.eventid.equals("")) {
                size += CodedOutputByteBufferNano.b(1, this.eventid);
            }
            if (this.map != null && this.map.length > 0) {
                for (int i = 0; i < this.map.length; i++) {
                    MapEntry element = this.map[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.b(2, element);
                    }
                }
            }
            if (!this.timestamp.equals("")) {
                size += CodedOutputByteBufferNano.b(3, this.timestamp);
            }
            if (!this.net.equals("")) {
                size += CodedOutputByteBufferNano.b(4, this.net);
            }
            if (!this.ipaddr.equals("")) {
                size += CodedOutputByteBufferNano.b(5, this.ipaddr);
            }
            if (!this.ver.equals("")) {
                size += CodedOutputByteBufferNano.b(6, this.ver);
            }
            if (!this.child.equals("")) {
                size += CodedOutputByteBufferNano.b(7, this.child);
            }
            if (!this.vcode.equals("")) {
                size += CodedOutputByteBufferNano.b(8, this.vcode);
            }
            return size;
        }

        @Override
        public Event mergeFrom(a input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.eventid = input.d();
                        break;
                    case 18:
                        int arrayLength = e.b(input, 18);
                        int i = this.map == null ? 0 : this.map.length;
                        MapEntry[] newArray = new MapEntry[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.map, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new MapEntry();
                            input.a(newArray[i]);
                            input.a();
                            i++;
                        }
                        newArray[i] = new MapEntry();
                        input.a(newArray[i]);
                        this.map = newArray;
                        break;
                    case 26:
                        this.timestamp = input.d();
                        break;
                    case 34:
                        this.net = input.d();
                        break;
                    case 42:
                        this.ipaddr = input.d();
                        break;
                    case 50:
                        this.ver = input.d();
                        break;
                    case 58:
                        this.child = input.d();
                        break;
                    case 66:
                        this.vcode = input.d();
                        break;
                    default:
                        if (e.a(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

    final class Report extends c {

        private static volatile Report[] _emptyArray;

        public String type;
        public String act;
        public Event[] events;
        public EnvInfo env;

        public Report() {
            clear();
        }

        public static Report[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (b.c) {
                    if (_emptyArray == null) {
                        _emptyArray = new Report[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Report parseFrom(a input) {
            return new Report().mergeFrom(input);
        }

        public static Report parseFrom(byte[] data) {
            return c.mergeFrom(new Report(), data);
        }

        public Report clear() {
            type = "";
            act = "";
            events = Event.emptyArray();
            env = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException {
            if (!this.type.equals("")) {
                output.a(1, this.type);
            }
            if (!this.act.equals("")) {
                output.a(2, this.act);
            }
            if (this.events != null && this.events.length > 0) {
                for (int i = 0; i < this.events.length; i++) {
                    Event element = this.events[i];
                    if (element != null) {
                        output.a(3, element);
                    }
                }
            }
            if (this.env != null) {
                output.a(4, this.env);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.type.equals("")) {
                size += CodedOutputByteBufferNano.b(1, this.type);
            }
            if (!this.act.equals("")) {
                size += CodedOutputByteBufferNano.b(2, this.act);
            }
            if (this.events != null && this.events.length > 0) {
                for (int i = 0; i < this.events.length; i++) {
                    Event element = this.events[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.b(3, element);
                    }
                }
            }
            if (this.env != null) {
                size += CodedOutputByteBufferNano.b(4, this.env);
            }
            return size;
        }

        @Override
        public Report mergeFrom(a input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.type = input.d();
                        break;
                    case 18:
                        this.act = input.d();
                        break;
                    case 26:
                        int arrayLength = e.b(input, 26);
                        int i = this.events == null ? 0 : this.events.length;
                        Event[] newArray = new Event[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.events, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new Event();
                            input.a(newArray[i]);
                            input.a();
                            i++;
                        }
                        newArray[i] = new Event();
                        input.a(newArray[i]);
                        this.events = newArray;
                        break;
                    case 34:
                        if (this.env == null) {
                            this.env = new EnvInfo();
                        }
                        input.a(this.env);
                        break;
                    default:
                        if (e.a(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }


    final class EnvInfo extends c {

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
                synchronized (b.c) {
                    if (_emptyArray == null) {
                        _emptyArray = new EnvInfo[0];
                    }
                }
            }
            return _emptyArray;
        }


        public static EnvInfo parseFrom(a input) {
            return new EnvInfo().mergeFrom(input);
        }

        public static EnvInfo parseFrom(byte[] data) {
            return c.mergeFrom(new EnvInfo(), data);
        }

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
        public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException {
            if (!this.model.equals("")) {
                output.a(1, this.model);
            }
            if (!this.imei.equals("")) {
                output.a(2, this.imei);
            }
            if (!this.androidid.equals("")) {
                output.a(3, this.androidid);
            }
            if (!this.mac.equals("")) {
                output.a(4, this.mac);
            }
            if (!this.display.equals("")) {
                output.a(5, this.display);
            }
            if (!this.install.equals("")) {
                output.a(6, this.install);
            }
            if (!this.manufacturer.equals("")) {
                output.a(7, this.manufacturer);
            }
            if (!this.androidsdk.equals("")) {
                output.a(8, this.androidsdk);
            }
            if (!this.locale.equals("")) {
                output.a(9, this.locale);
            }
            if (!this.rominfo.equals("")) {
                output.a(10, this.rominfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.model.equals("")) {
                size += CodedOutputByteBufferNano.b(1, this.model);
            }
            if (!this.imei.equals("")) {
                size += CodedOutputByteBufferNano.b(2, this.imei);
            }
            if (!this.androidid.equals("")) {
                size += CodedOutputByteBufferNano.b(3, this.androidid);
            }
            if (!this.mac.equals("")) {
                size += CodedOutputByteBufferNano.b(4, this.mac);
            }
            if (!this.display.equals("")) {
                size += CodedOutputByteBufferNano.b(5, this.display);
            }
            if (!this.install.equals("")) {
                size += CodedOutputByteBufferNano.b(6, this.install);
            }
            if (!this.manufacturer.equals("")) {
                size += CodedOutputByteBufferNano.b(7, this.manufacturer);
            }
            if (!this.androidsdk.equals("")) {
                size += CodedOutputByteBufferNano.b(8, this.androidsdk);
            }
            if (!this.locale.equals("")) {
                size += CodedOutputByteBufferNano.b(9, this.locale);
            }
            if (!this.rominfo.equals("")) {
                size += CodedOutputByteBufferNano.b(10, this.rominfo);
            }
            return size;
        }

        @Override
        public EnvInfo mergeFrom(a input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.model = input.d();
                        break;
                    case 18:
                        this.imei = input.d();
                        break;
                    case 26:
                        this.androidid = input.d();
                        break;
                    case 34:
                        this.mac = input.d();
                        break;
                    case 42:
                        this.display = input.d();
                        break;
                    case 50:
                        this.install = input.d();
                        break;
                    case 58:
                        this.manufacturer = input.d();
                        break;
                    case 66:
                        this.androidsdk = input.d();
                        break;
                    case 74:
                        this.locale = input.d();
                        break;
                    case 82:
                        this.rominfo = input.d();
                        break;
                    default:
                        if (e.a(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }
    }

}
