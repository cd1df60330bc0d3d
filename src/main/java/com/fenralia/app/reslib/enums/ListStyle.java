/*
 * Groups string and int codes that name list item layouts. They are nested first by content type
 * (image-text, link, image group, live, video on demand, video collection, topic) and then by
 * system default or extra custom style. Codes repeat across types, so a value such as "1" has a
 * meaning only together with the type class it came from. System default codes are Strings and
 * most extra custom codes are ints: compare the Strings with equals, and the ints with == or
 * switch.
 */
package com.fenralia.app.reslib.enums;

public final class ListStyle {
    public  static final class TotoalStyle{
        public static final String LEFT_IMAGE="1";      //左图
        public static final String RIGHT_IMAGE="2";     //右图
    }

    public static final class NewsListStyle{

        /**
         * 图文列表样式
         */
        public static class ImgTxtStyle{
            //系统默认样式
            public static class SystemDefaultStyle{
                /**
                 * Each SystemDefaultStyle group restarts its numbering at "1", so equal strings in
                 * different groups name different layouts.
                 */
                public static final String TitleWithDes="1";       //标题+摘要
                public static final String OnlyTitle="2";         //仅显示标题
                public static final String ShanShiPinStyle = "3";  // 闪视频
            }
            //扩展自定义样式
            public static class ExtraCustomStyle{ //并没有额外的自定义样式

            }

        }

        /**
         * 链接样式
         */
        public static class LinkStyle{
            //系统默认样式
            public static class SystemDefaultStyle{
                public static final String TitleWitdhImgDes="1";       //标题+摘要+缩略图
                public static final String TitleWitdhImgNoDes="2";     //标题+缩略图
                public static final String OnlyTitle="3";              //仅显示标题
            }
            //扩展自定义样式
            public static class ExtraCustomStyle{//并没有额外的自定义样式

            }
        }

        /**
         * 组图样式
         */
        public static class GroupImgStyle{
            //系统默认样式
            public static class SystemDefaultStyle{
                public static final String TitleWithDesLabel="1";         //标题+摘要+标签
                public static final String TitleWidthLabelNoDes="2";      //标题+标签
                public static final String OnlyTitle="3";                 //仅显示标题
                public static final String BigImage="4";                  //大图
            }
            //扩展自定义样式
            public static class ExtraCustomStyle{
                /**
                 * These are int counterparts of the String default codes, so ExtraStyle1 to
                 * ExtraStyle4 carry the same numbers as "1" to "4" above. To compare across the
                 * two groups, convert with Integer.parseInt or String.valueOf, since an int never
                 * equals a String.
                 */
                public static final int ExtraStyle1=1;                   // 图组1-1 样式参考上面 ‘1’
                public static final int ExtraStyle2=2;                   // 图组1-2 样式参考上面 ‘2’
                public static final int ExtraStyle3=3;                   // 图组1-3 样式参考上面 ‘3’
                public static final int ExtraStyle4=4;                   // 图组1-4 样式参考上面 ‘4’
            }
        }

        /**
         * 直播
         */
        public static class LiveStyle{
            //系统默认样式
            public static class SystemDefaultStyle{
                public static final String TitleWithDesLabel="1";       //标题+摘要+标签
                public static final String OnlyTitleLabelNoDes="2";     //仅仅显示标题+标签
            }
            //扩展自定义样式
            public static class ExtraCustomStyle{
                public static final int ExtraStyle1=1;                   // 直播1-1 样式参考上面 ‘1’
                public static final int ExtraStyle2=2;                   // 直播1-2 样式参考上面 ‘2’
                /**
                 * Numbering here is not contiguous: 4 and 5 are not defined in this group, and
                 * BroadcastStyle jumps to 6.
                 */
                public static final int NavPlayerStyle=3;                    //导航播放器
                public static final int BroadcastStyle=6;                    //广播播放器
            }
        }
        /**
         * 点播
         */
        public static class VodStyle{
            //系统默认样式
            public static class SystemDefaultStyle{
                /**
                 * In these codes "1" and "2" show no duration and "3" and "4" show no label. Odd
                 * codes include the summary and even codes leave it out.
                 */
                public static final String TitleWithDesLabelNoDuraton="1";     //标题+摘要+标签 (无时长)
                public static final String OnlyTitleLabelNoDuraton="2";        //仅显示标题+标签 (无时长)

                public static final String TitleWithDesDurationNoLabel="3";    //标题+摘要+时长 (无标签)
                public static final String TitleWithDurationNoLabel="4";       //标题+时长 (无标签)

                public static final String ShanShiPinVideoStyle = "5";   //闪视频样式
            }
            //扩展自定义样式
            public static class ExtraCustomStyle{
                public static final int ExtraStyle1=1;                   // 点播1-1 样式参考上面 ‘1’
                /**
                 * Jumps from 1 to 3, with no code 2 defined in this group.
                 */
                public static final int Style3=3;                   //点播1-3 视频播放器
            }
        }

        /**
         * 视频集合
         */
        public static class VideoCollectionStyle{
            //系统默认样式
            public static class SystemDefaultStyle{
                /**
                 * The only code defined for this content type.
                 */
                public static final String TitleWithImgDes="1";         //标题+封面图+摘要+集合个数+标签+作者+阅读量
            }
        }

        /**
         * 专题
         */
        public static class TopicStyle{
            //系统默认样式
            public static class SystemDefaultStyle{
                public static final String TitleWithDes="1";            //标题+摘要+标签
                public static final String OnlyTitle="2";              //仅显示标题+标签
            }
            //扩展自定义样式
            public static class ExtraCustomStyle{
                public static final int ExtraStyle1=1;                   // 专题1-1 样式参考上面 ‘1’
                public static final int ExtraStyle2=2;                   // 专题1-2 样式参考上面 ‘2’
                /**
                 * ExtraStyle1 and ExtraStyle3 both point at default layout '1', so two different
                 * int codes can resolve to the same base style.
                 */
                public static final int ExtraStyle3=3;                   // 专题1-3 样式参考上面 ‘1’
                /**
                 * ExtraStyle4 and ExtraStyle5 are Strings in a group whose other members are ints.
                 * Match them with equals, and match ExtraStyle1 to ExtraStyle3 with ==.
                 */
                public static final String ExtraStyle4="4";              //互动专题列表
                public static final String ExtraStyle5="5";              //图文直播样式
            }
        }
    }
}
