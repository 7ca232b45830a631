/*
 * Carries one row of ThemeDBHelper's table as public fields, one per column. ThemeDBHelper writes
 * and reads the fields directly, and the getters only return them.
 */
package com.jalmelio.application.standard.database;

/**
 * One theme download of the old download list, as its row in ThemeDBHelper's table.
 */
public class ThemeUnitRecord {

	public String cateid;
	public String name;
	public String tag;
	public String description;
	public String packageName;
	public String size;
	/**
	 * rate, down and positon are 0 when never set, and 0 is what gets saved.
	 */
	public int rate;
	public int down;
	public String dynamic;
	public String thumbUrl;
	public String spicMainUrl;
	public String bpicSecondUrl;
	public String loadItemUrl;
	public String writer;
	/**
	 * Kept as text to match its TEXT column; ThemeDBHelper.updateUnitStatus writes only this
	 * field.
	 */
	public String unitStatus;
	/**
	 * Stored in the INTEGER column positon; it has no getter, so it is read through the field.
	 */
	public int positon;

	public String getCateid() {
		return cateid;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}

	public String getDescription() {
		return description;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSize() {
		return size;
	}

	public int getRate() {
		return rate;
	}

	public int getDown() {
		return down;
	}

	public String getDynamic() {
		return dynamic;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getSpicMainUrl() {
		return spicMainUrl;
	}

	public String getBpicSecondUrl() {
		return bpicSecondUrl;
	}

	public String getLoadItemUrl() {
		return loadItemUrl;
	}

	public String getWriter() {
		return writer;
	}

	public String getUnitStatus() {
		return unitStatus;
	}
}
