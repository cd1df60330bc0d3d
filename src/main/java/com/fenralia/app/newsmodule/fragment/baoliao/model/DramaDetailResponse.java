package com.fenralia.app.newsmodule.fragment.baoliao.model;

import java.util.List;

/**
 * Answer of getDramaDetail: state 200 and the drama (film, series or show) with its episodes.
 */
public class DramaDetailResponse {
    public int state;
    public DramaDetailBean data;

    public static class DramaDetailBean {
        public String title;
        public String shareUrl;
        public SeriesDtoBean seriesDto;

        /**
         * itemType "1" film, "2" series, "3" show; a series counts updatedMax of volumnCount episodes.
         */
        public static class SeriesDtoBean {
            public String itemType;
            public String type;
            public String releaseYear;
            public String introduction;
            public int updatedMax;
            public int volumnCount;
            public List<ProgramListBean> programList;

            /** An episode: its cover, name and its files, one per quality; isSelected marks the one playing. */
            public static class ProgramListBean {
                public String logo;
                public String name;
                public boolean isSelected;
                public List<MovieListBean> movieList;

                /** A file of an episode: cdnConfigEncrypt set means the address must be signed. */
                public static class MovieListBean {
                    public String fileUrl;
                    public String cdnConfigEncrypt;
                    public int mediaMode;
                }
            }
        }
    }
}
