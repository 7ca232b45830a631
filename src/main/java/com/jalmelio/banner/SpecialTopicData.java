/*
 * Holds the banner's topic list, each entry a SpecialTopicBean of five strings that can be passed
 * in a Parcel. The bean's Parcel constructor reads the strings in the order writeToParcel writes
 * them (type, img, tag, title, dataUrl), and CREATOR rebuilds beans through that constructor.
 */
package com.jalmelio.banner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner's special topics as the banner API lists them.
 */
public class SpecialTopicData {

	/**
	 * Starts as an empty list, but the setter can replace it with null.
	 */
	private List<SpecialTopicBean> specialTopicBeans = new ArrayList<SpecialTopicBean>();

	public List<SpecialTopicBean> getSpecialTopicBeans() {
		return specialTopicBeans;
	}

	public void setSpecialTopicBeans(List<SpecialTopicBean> specialTopicBeans) {
		this.specialTopicBeans = specialTopicBeans;
	}

	/**
	 * One topic: its type ("album", "cate", "tag", "url" or "site"), banner picture, tag, title and
	 * the address of its data.
	 */
	public static class SpecialTopicBean implements Parcelable {
		private String type;
		private String img;
		private String tag;
		private String title;
		private String dataUrl;

		public SpecialTopicBean() {
		}

		/**
		 * Must read in the same order as writeToParcel; a change to one order without the other
		 * shifts every later field into the wrong member.
		 */
		protected SpecialTopicBean(Parcel in) {
			type = in.readString();
			img = in.readString();
			tag = in.readString();
			title = in.readString();
			dataUrl = in.readString();
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDataUrl() {
			return dataUrl;
		}

		public void setDataUrl(String dataUrl) {
			this.dataUrl = dataUrl;
		}

		@Override
		public int describeContents() {
			// 0 means the bean holds no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(type);
			dest.writeString(img);
			dest.writeString(tag);
			dest.writeString(title);
			dest.writeString(dataUrl);
		}

		/**
		 * Android looks up this static field by the name CREATOR to unparcel beans, so it must
		 * stay public static.
		 */
		public static final Parcelable.Creator<SpecialTopicBean> CREATOR = new Creator<SpecialTopicBean>() {
			@Override
			public SpecialTopicBean createFromParcel(Parcel in) {
				return new SpecialTopicBean(in);
			}

			@Override
			public SpecialTopicBean[] newArray(int size) {
				return new SpecialTopicBean[size];
			}
		};
	}
}
