package com.jalmelio.application.standard.bean;

/**
 * The albums of one month in the album month list.
 */
public class AlbumMonthPageBean implements BeanInterface {

	private String date;
	private Group<AlbumInfoBean> albumInfoBean;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Group<AlbumInfoBean> getAlbumInfoBean() {
		return albumInfoBean;
	}

	public void setAlbumInfoBean(Group<AlbumInfoBean> albumInfoBean) {
		this.albumInfoBean = albumInfoBean;
	}
}
