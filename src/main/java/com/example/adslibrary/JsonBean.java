/*
 * Holds one parsed feed record as plain strings, with no checks or defaults, so any field never
 * set stays null. Only name, description and imgUrl have getters; id, date and msg can be set but
 * are not read back through this class.
 */
package com.example.adslibrary;

/**
 * One entry of the ads feed.
 */
public class JsonBean {

    private String id;
    private String date;
    private String msg;
    private String name;
    private String description;
    private String imgUrl;

    public void setId(String id) {
	this.id = id;
    }

    public void setDate(String date) {
	this.date = date;
    }

    public void setMsg(String msg) {
	this.msg = msg;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    public String getImgUrl() {
	return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
	this.imgUrl = imgUrl;
    }
}
