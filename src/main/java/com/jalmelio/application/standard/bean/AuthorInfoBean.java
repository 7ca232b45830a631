/*
 * Plain holder for an editor's id, account and user name as strings; it has no logic, and each
 * field is null until its setter runs.
 */
package com.jalmelio.application.standard.bean;

/**
 * An album editor: id, Weibo account and name.
 */
public class AuthorInfoBean implements BeanInterface {

	private String id;
	private String account;
	private String username;

	public AuthorInfoBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}


}
