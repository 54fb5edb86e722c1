/*
 * Holds the content of one guide page as four ints, three titles and an image, filled through
 * setters; each is 0 until set.
 */
package com.quavidex.pedometer.entity;

/**
 * 存放引导页面信息
 */
public class GuideBean {

    private int titlefir;
    private int titlesec;
    private int titlethr;
    private int img;

    public GuideBean() {
        super();
    }

    public int getTitlefir() {
        return titlefir;
    }

    public void setTitlefir(int titlefir) {
        this.titlefir = titlefir;
    }

    public int getTitlesec() {
        return titlesec;
    }

    public void setTitlesec(int titlesec) {
        this.titlesec = titlesec;
    }

    public int getTitlethr() {
        return titlethr;
    }

    public void setTitlethr(int titlethr) {
        this.titlethr = titlethr;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

}
