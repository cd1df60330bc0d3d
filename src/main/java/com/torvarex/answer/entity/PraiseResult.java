package com.torvarex.answer.entity;

/** Answer of an agree / un-agree: the server's message and the answer's new agree count. */
public class PraiseResult {
    public boolean state;
    public String message;
    public String data;
}
