/*
 * Holds the VIP page's settings as plain getters: how long the close button waits, whether it
 * shows, a tip text with its highlight ranges, further tip texts, three prices and their labels.
 * Prices stay text and are shown as given, with no arithmetic here.
 */
package com.de.de.user.bean;

import java.util.List;

/**
 * Texts and behaviour of the VIP page.
 */
public class SuperConfig {
    private int delayCloseTime;
    private boolean showClose;
    /**
     * One tip whose parts get highlighted; the ranges are kept as text for the code that applies
     * them.
     */
    private TipsAttributeSet attributeSet;
    private String tips1;
    private String tips2;
    /**
     * The sub-label of the first price.
     */
    private String price1_sub;
    private String price1;
    private String price2;
    private String price3;
    private String price1_txt;
    private String deBlock_txt;

    /**
     * Seconds before the close button shows.
     */
    public int getDelayCloseTime() {
        return delayCloseTime;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public TipsAttributeSet getAttributeSet() {
        return attributeSet;
    }

    public String getTips1() {
        return tips1;
    }

    public String getTips2() {
        return tips2;
    }

    public String getPrice1_sub() {
        return price1_sub;
    }

    public String getPrice1() {
        return price1;
    }

    public String getPrice2() {
        return price2;
    }

    public String getPrice3() {
        return price3;
    }

    public String getPrice1_txt() {
        return price1_txt;
    }

    public String getDeBlock_txt() {
        return deBlock_txt;
    }

    /**
     * A text and the "start,end" ranges of it to highlight.
     */
    public static class TipsAttributeSet {
        private String content;
        /**
         * Each entry is one "start,end" pair as a string and is not split or checked here, so
         * whoever applies it must parse the numbers and keep them inside content.
         */
        private List<String> attribute;

        public String getContent() {
            return content;
        }

        public List<String> getAttribute() {
            return attribute;
        }
    }
}
