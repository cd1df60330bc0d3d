/*
 * Pairs a customStyle, holding a type string and a list of image paths, with a movie holding
 * appCustomParams.
 */
package com.fenralia.app.appfactory.model;

import java.util.List;

public class PicInfoBean {

    public CustomStyleDTO customStyle;
    public MovieDTO movie;

    public static class CustomStyleDTO {
        public String type;
        public List<String> imgPath;
    }

    public static class MovieDTO {
        public String appCustomParams;
    }
}
