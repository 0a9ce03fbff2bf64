/*
 * Plain mutable holder for five string values, each with a matching getter and setter; nothing is
 * validated or defaulted, so any value never set stays null.
 */
package com.de.de.user.bean;

public class Tips {
	private String chapter_txt;
	private String chapter_more;
	private String offon_window;
	private String toast_window_task;
	private String toast_window_vip;

	/**
	 * Getters hand back the stored value as is, with no fallback text when it is null.
	 */
	public String getChapter_txt() {
		return chapter_txt;
	}

	public void setChapter_txt(String chapter_txt) {
		this.chapter_txt = chapter_txt;
	}

	public String getChapter_more() {
		return chapter_more;
	}

	public void setChapter_more(String chapter_more) {
		this.chapter_more = chapter_more;
	}

	public String getOffon_window() {
		return offon_window;
	}

	public void setOffon_window(String offon_window) {
		this.offon_window = offon_window;
	}

	public String getToast_window_task() {
		return toast_window_task;
	}

	public void setToast_window_task(String toast_window_task) {
		this.toast_window_task = toast_window_task;
	}

	public String getToast_window_vip() {
		return toast_window_vip;
	}

	public void setToast_window_vip(String toast_window_vip) {
		this.toast_window_vip = toast_window_vip;
	}
}
