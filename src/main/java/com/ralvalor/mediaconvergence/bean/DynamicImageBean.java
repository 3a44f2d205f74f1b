package com.ralvalor.mediaconvergence.bean;

/**
 * One tile of a post's image grid: 0 a picked local image, 1 the "add" tile, 2 a remote image.
 */
public class DynamicImageBean {

    /**
     * One of 0, 1 or 2, with the meanings given in the class comment.
     */
    private int type;

    private String imageUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
