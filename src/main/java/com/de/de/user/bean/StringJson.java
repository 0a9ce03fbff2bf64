/*
 * Holds the app's user-facing texts from the strings.json asset, one string field with its own
 * getter for each text. The wording can change in the asset without any code change. Only adding
 * or removing a text needs a new field and getter here.
 */
package com.de.de.user.bean;

/**
 * The app's text config (asset strings.json).
 */
public class StringJson {
    /**
     * The title and tips of the network notice.
     */
    private String netTitle;
    private String netTips;
    private String taskTitle;
    /**
     * Title, body and the two button labels of the task prompt, then the text shown once the task
     * succeeds.
     */
    private String taskContent;
    private String taskBtnLeft;
    private String taskBtnRight;
    private String taskSuccess;
    /**
     * The task detail screen's title, description and subtitle.
     */
    private String taskDetailTitle;
    private String taskDetailDesc;
    private String taskDetailSubTitle;
    /**
     * Five fixed step texts rather than a list, so a sixth step needs its own field and getter.
     */
    private String taskDetailStep1;
    private String taskDetailStep2;
    private String taskDetailStep3;
    private String taskDetailStep4;
    private String taskDetailStep5;
    private String taskDetailBtn;
    private String vipSuccess;
    /**
     * The subtitle and title of the "more" entry.
     */
    private String moreSubTitle;
    private String moreTitle;

    public String getNetTitle() {
        return netTitle;
    }

    public String getNetTips() {
        return netTips;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public String getTaskBtnLeft() {
        return taskBtnLeft;
    }

    public String getTaskBtnRight() {
        return taskBtnRight;
    }

    public String getTaskSuccess() {
        return taskSuccess;
    }

    public String getTaskDetailTitle() {
        return taskDetailTitle;
    }

    public String getTaskDetailDesc() {
        return taskDetailDesc;
    }

    public String getTaskDetailSubTitle() {
        return taskDetailSubTitle;
    }

    public String getTaskDetailStep1() {
        return taskDetailStep1;
    }

    public String getTaskDetailStep2() {
        return taskDetailStep2;
    }

    public String getTaskDetailStep3() {
        return taskDetailStep3;
    }

    public String getTaskDetailStep4() {
        return taskDetailStep4;
    }

    public String getTaskDetailStep5() {
        return taskDetailStep5;
    }

    public String getTaskDetailBtn() {
        return taskDetailBtn;
    }

    public String getVipSuccess() {
        return vipSuccess;
    }

    public String getMoreSubTitle() {
        return moreSubTitle;
    }

    public String getMoreTitle() {
        return moreTitle;
    }
}
