/*
 * Plain data holder pairing a name with a value.
 */
package com.renvatro.nativeivview.model;

public class TextPair {
    public String name;
    public String value;
}
