package com.torvarex.answer.entity;

/** One video of an answer's material: its cover image. */
public class VideoMapBean {
    public String img;
}
