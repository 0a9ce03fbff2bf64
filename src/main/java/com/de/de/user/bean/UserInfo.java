/*
 * Plain mutable holder for seven user fields, all kept as strings, with getters, setters and a
 * debug string. Nothing is parsed or validated, so numeric or flag-like values such as
 * config_book_num and is_book_vip stay text and a caller must convert them.
 */
package com.de.de.user.bean;

public class UserInfo {
	/**
	 * Lists all seven fields in declaration order, each wrapped in single quotes; a null field
	 * prints as the word null inside the quotes, for example userid='null'.
	 */
	@Override
	public String toString() {
		return "UserInfo{" +
				"userid='" + userid + '\'' +
				", avatar='" + avatar + '\'' +
				", nickname='" + nickname + '\'' +
				", position='" + position + '\'' +
				", config_book_num='" + config_book_num + '\'' +
				", is_book_vip='" + is_book_vip + '\'' +
				", book_vip='" + book_vip + '\'' +
				'}';
	}

	private String userid;
	private String avatar;
	private String nickname;
	private String position;
	private String config_book_num;
	private String is_book_vip;
	private String book_vip;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getConfig_book_num() {
		return config_book_num;
	}

	public void setConfig_book_num(String config_book_num) {
		this.config_book_num = config_book_num;
	}

	public String getIs_book_vip() {
		return is_book_vip;
	}

	public void setIs_book_vip(String is_book_vip) {
		this.is_book_vip = is_book_vip;
	}

	public String getBook_vip() {
		return book_vip;
	}

	public void setBook_vip(String book_vip) {
		this.book_vip = book_vip;
	}
}
