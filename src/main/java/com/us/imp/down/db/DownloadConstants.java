/*
 * Declares an abstract base whose nested classes hold fixed integer codes, and whose subclasses
 * must supply loadCache and a single execute method taking a code, a value and an index.
 */
package com.us.imp.down.db;

/**
 * 下载相关的常量类，存放了类型分支等枚举定义。
 */
public abstract class DownloadConstants {

    public DownloadConstants() {
        int stateType = StateType.FIRST;
    }
	
    public final static class ActionType {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        protected ActionType() {
        }
    }
    public final static class StateType {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        public static final int FOURTH = 4;
        protected StateType() {
        }
    }
    public final void markFlag(int i) {}

    protected abstract boolean loadCache();

    public abstract Object execute(int code, Object value, short index);
}
