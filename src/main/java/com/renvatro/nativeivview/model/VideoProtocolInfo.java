package com.renvatro.nativeivview.model;

import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.VideoResolution;

import java.util.List;

/**
 * The interactive-video protocol as Gson reads it (VideoProtocolHandler, HttpClient.loadProtocol):
 * field names are the JSON keys. Times are in seconds, layout values in percent of the video.
 * Fields without a JSON key (camelCase) are runtime state kept by the components.
 */
public class VideoProtocolInfo {

    public ReleaseInfo release_info;
    public Protocol protocol;

    /**
     * Publication data: video address, size and player settings.
     */
    public static class ReleaseInfo {
        public String url;
        public String share_title;
        public String player_cover;
        /**
         * JSON text of a PlayerCtrlSettingInfo.
         */
        public String player_controller;
        public String sdk_version;
        /**
         * 0 means the project is taken down.
         */
        public int is_show;
        public VideoParams v_params;
        public List<VideoResolution> multi_resolution;
    }

    /**
     * Width and height of the source video.
     */
    public static class VideoParams {
        public float width;
        public float height;
    }

    public static class Protocol {
        public String project_id;
        public EventGlobalVal global_val;
        public List<EventRail> event_list;
    }

    public static class EventGlobalVal {
        public List<Numval> event_numvals;
    }

    /**
     * One track of the timeline with its components.
     */
    public static class EventRail {
        public String name;
        public boolean hide_track;
        public List<EventComponent> obj_list;
    }

    public static class EventComponent {
        public String event_id;
        public String obj_id;
        public String name;
        public String type;
        public String classify;
        public float start_time;
        public float end_time;
        public float duration;
        public boolean time_limit;
        /**
         * When the skip happens after a result: "immediately", "event_end", or after
         * skip_delay_time seconds ("delay", the default).
         */
        public String skip_mode;
        public float skip_delay_time;
        public float active_skip_time = -1;
        public float ended_skip_time = -1;
        public int default_skip_option;
        public int least_active_num;
        public int playctrl_enter;
        public String judge_condition;
        public String match_words;
        public boolean length_match_mode;
        public String model_info;
        public String slide_direction;
        public boolean near_adsorb;
        public boolean allow_dragging_error;
        public boolean allow_error_reenter;
        /**
         * Seconds a long press must be held.
         */
        public int longpress_time;
        /**
         * Clicks needed by a rapid-click component.
         */
        public int click_num;
        /**
         * Speech recognition starts by itself (no record button).
         */
        public boolean auto_mode;
        public String image_url;
        public String image_objid;
        public float frame_delay;
        public boolean stay_end_frame;
        public String popup_content;
        public String submit_mode;
        public String submit_text;
        public boolean display_card;
        public EventCardInfo card_info;
        public EventFeature feature;
        public List<EventOption> options;
        public List<EventItem> items;
        public List<EventKey> keys;
        public List<EventOptionNumvalShow> numval_showers;
        public List<EventOptionNumvalInfluence> numval_influencers;
        public List<EventNumvalTriggers> numval_triggers;

        // runtime state
        public boolean is_submit;
        public boolean startIsActive;
        public boolean endIsActive;
        public boolean eventIsActive;
        public boolean delaySeek;
        public boolean endSeek;
        /**
         * 1 after a positive result, -1 after a negative one, 0 otherwise.
         */
        public int resultSeek;

        /**
         * -2: skip at once; -1: skip when the event ends; otherwise the delay in ms.
         */
        public long getSeekMode() {
            if ("immediately".equals(skip_mode)) {
                return -2;
            }
            if ("event_end".equals(skip_mode)) {
                return -1;
            }
            return (long) (skip_delay_time * 1000);
        }

        /**
         * True when a result leads to a jump on the timeline (no feature, or feature "none"),
         * false when the feature does something else (play, open a page...).
         */
        public boolean isFeatureSeek() {
            return feature == null || feature.choice == null || "none".equals(feature.choice);
        }
    }

    /**
     * What a result does: choice names the action, the other fields are its arguments.
     */
    public static class EventFeature {
        public String choice;
        public String href_url;
        public String call_phone;
        public String app_url;
        public String web_url;
        public String miniprogram;
        public String miniprogram_path;
        public float progress_skip_time;
    }

    public static class EventOption {
        public String option_id;
        public String option_name;
        public String type;
        public String combine_id;
        public boolean hide_option;
        public boolean blink;
        public boolean vibrate;
        public boolean payment;
        public int payment_price;
        public String input_content;
        public float skip_start_time;
        public EventOptionStyle layout_style;
        public EventOptionCustom custom;
        public List<EventOptionNumvalShow> numval_showers;
        public List<EventOptionNumvalInfluence> numval_influencers;

        // runtime state: sizes set by EventComponentView.scaleOptions, position after a drag
        public float containerWidth;
        public float containerHeight;
        public float videoWidth;
        public float videoHeight;
        public boolean move;
        private float moveLeft;
        private float moveTop;

        public void setMoveLeft(float left) {
            moveLeft = left;
        }

        public void setMoveTop(float top) {
            moveTop = top;
        }

        /**
         * x in the container: the fitted video is centred, the style's left is a percent of it.
         * After a drag (move) the dropped position is kept.
         */
        public float getLeft() {
            if (move) {
                return moveLeft;
            }
            float left = layout_style == null ? 0 : layout_style.left;
            return (containerWidth - videoWidth) / 2 + left * videoWidth / 100;
        }

        public float getTop() {
            if (move) {
                return moveTop;
            }
            float top = layout_style == null ? 0 : layout_style.top;
            return (containerHeight - videoHeight) / 2 + top * videoHeight / 100;
        }

        public float getWidth() {
            return layout_style == null ? 0 : layout_style.width * videoWidth / 100;
        }

        public float getHeight() {
            return layout_style == null ? 0 : layout_style.height * videoHeight / 100;
        }

        /**
         * Text size in px; font_size is a percent of the video width.
         */
        public float getTextSize() {
            return layout_style == null ? 0 : layout_style.font_size * videoWidth / 100;
        }
    }

    public static class EventOptionStyle {
        public float left;
        public float top;
        public float width;
        public float height;
        public float font_size;
        public float rotate;
        public String text;
        /**
         * rgba(r, g, b, a) colours, see IvUtils.colorToHex.
         */
        public String color;
        public String base_color;
        public String writing_mode;
        public EventOptionFilter filter;
    }

    /**
     * CSS-like filter: opacity 0..100, contrast and saturate as "120%".
     */
    public static class EventOptionFilter {
        public float opacity = 100;
        public String contrast;
        public String saturate;
    }

    /**
     * The option's look in each state.
     */
    public static class EventOptionCustom {
        public EventOptionStatus click_default;
        public EventOptionStatus click_on;
        public EventOptionStatus click_ended;
        public EventOptionStatus click_failed;
    }

    public static class EventOptionStatus {
        public String image_url;
        public String image_objid;
        public String audio_url;
        public String audio_objid;
    }

    /**
     * Shown only when numval id compares (judge: &gt;, &gt;=, ===, &lt;, &lt;=, !==) to num.
     */
    public static class EventOptionNumvalShow {
        public String id;
        public String judge;
        public float num;
    }

    /**
     * Changes numval id by action (+, -, *, /, =) with num.
     */
    public static class EventOptionNumvalInfluence {
        public String id;
        public String action;
        public float num;
    }

    public static class EventNumvalTriggers {
        public String id;
        public String judge;
        public float num;
    }

    /**
     * One input field of a form component.
     */
    public static class EventItem {
        public String form_id;
        public String title;
        public String hint;
        public String input_content;
    }

    /**
     * A spoken key word and what it does.
     */
    public static class EventKey {
        public String key;
        public EventFeature feature;
    }

    /**
     * Images of the ended card.
     */
    public static class EventCardInfo {
        public String background_image;
        public String background_image_objid;
        public String ended_image;
        public String ended_image_objid;
        public String replay_image;
        public String replay_image_objid;
        public String share_image;
        public String share_image_objid;
        public String close_image;
        public String close_image_objid;
        /**
         * "numval" shows numval numval_id, other modes the viewer's text.
         */
        public String text_mode;
        public String numval_id;
    }
}
