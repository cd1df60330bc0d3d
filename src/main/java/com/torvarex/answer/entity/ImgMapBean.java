package com.torvarex.answer.entity;

/** One image of an answer's material: its address. */
public class ImgMapBean {
    public String url;
}
