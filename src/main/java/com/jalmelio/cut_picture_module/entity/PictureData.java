package com.jalmelio.cut_picture_module.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The phone's pictures as FetchPicture found them (MediaStore rows and the app's own folder).
 */
public class PictureData {

	public ArrayList<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();

	/** One picture: its MediaStore id (-1 when it has none), file path, name, size and text. */
	public static class PictureInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public long id;
		private String photoUrl;
		private String photoName;
		private String photoWidth;
		private String photoHeight;
		private String photoSize;
		private String description;

		public String getPhotoUrl() {
			return photoUrl;
		}

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}

		public void setPhotoName(String photoName) {
			this.photoName = photoName;
		}

		public void setPhotoWidth(String photoWidth) {
			this.photoWidth = photoWidth;
		}

		public void setPhotoHeight(String photoHeight) {
			this.photoHeight = photoHeight;
		}

		public void setPhotoSize(String photoSize) {
			this.photoSize = photoSize;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}
}
