/*
 * Holds one AI assistant answer together with optional attachments (hot topics, newspaper
 * guidance, recommended questions and a link, voice), so Android can pass it between components as
 * a Parcelable. Every Parcelable type here follows one contract: its Parcel constructor reads
 * fields in exactly the order and with the same types that its writeToParcel writes them, and each
 * CREATOR calls that constructor. Nested objects go through writeParcelable/readParcelable, which
 * store the class name and allow null. Lists go through writeTypedList/createTypedArrayList, which
 * keep a null list as null. Adding a field means changing both the writer and the reader at the
 * same position.
 */
package com.fenralia.app.model.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Of the types here, only this one has a public no-arg constructor; each nested type has just a
 * protected constructor that reads from a Parcel. This outer type implements Parcelable but not
 * Serializable, unlike several of its nested types.
 */
public class AiAssistantData implements  Parcelable {
    private  String aid;
    private String answerType;
    private String question;
    private String content;
    private String richText;//富文本
    private String sourceData;
    private String active;
    private String turnPages;
    private String search;
    /**
     * Each nested-object field may be null: writeParcelable writes a null marker and
     * readParcelable returns null for it.
     */
    private NewspaperData newspaper;
    private RecommendDtoData recommendDto;
    /**
     * Declared as ArrayList because createTypedArrayList returns an ArrayList when the Parcel is
     * read.
     */
    private ArrayList<HotTopicListData> hotTopicList;
    /**
     * Both ints default to 0 when never set, and that 0 is what the receiving side reads after
     * parceling.
     */
    private int type;
    private int readSize;
    private String msg;//聊天消息
    private VoiceData voice;

    /**
     * Leaves every reference field null and both ints at 0. Callers fill the object through the
     * setters.
     */
    public AiAssistantData(){

    }

    public NewspaperData getNewspaper() {
        return newspaper;
    }
    public void setNewspaper(NewspaperData newspaper) {
        this.newspaper = newspaper;
    }
    /**
     * Reads nine strings, two parcelables, one typed list, two ints, one string and one
     * parcelable, matching writeToParcel position by position. For example, if a string were
     * written after search but not read here, readParcelable for newspaper would take that string
     * as a class name and fail.
     */
    protected AiAssistantData(Parcel in) {
        aid = in.readString();
        answerType = in.readString();
        question = in.readString();
        content = in.readString();
        richText = in.readString();
        sourceData = in.readString();
        active = in.readString();
        turnPages = in.readString();
        search = in.readString();
        // The class loader lets readParcelable resolve the app class whose name writeParcelable
        // stored.
        newspaper = in.readParcelable(NewspaperData.class.getClassLoader());

        recommendDto = in.readParcelable(RecommendDtoData.class.getClassLoader());
        // Uses the nested CREATOR directly because writeTypedList stores only the elements,
        // without class names. A list written as null, with length -1, comes back as null.
        hotTopicList = in.createTypedArrayList(AiAssistantData.HotTopicListData.CREATOR);
        type = in.readInt();
        readSize = in.readInt();
        msg = in.readString();
        // Voice is read last because it is written last.
        voice = in.readParcelable(VoiceData.class.getClassLoader());
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public VoiceData getVoice() {
        return voice;
    }

    public void setVoice(VoiceData voice) {
        this.voice = voice;
    }

    /**
     * The framework calls this whenever an AiAssistantData is read from a Parcel, for example from
     * Intent extras or a Bundle.
     */
    public static final Creator<AiAssistantData> CREATOR = new Creator<AiAssistantData>() {
        @Override
        public AiAssistantData createFromParcel(Parcel in) {
            return new AiAssistantData(in);
        }

        @Override
        public AiAssistantData[] newArray(int size) {
            return new AiAssistantData[size];
        }
    };

    public int getReadSize() {
        return readSize;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public void setReadSize(int readSize) {
        this.readSize = readSize;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getTurnPages() {
        return turnPages;
    }

    public void setTurnPages(String turnPages) {
        this.turnPages = turnPages;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public ArrayList<HotTopicListData> getHotTopicList() {
        return hotTopicList;
    }

    public void setHotTopicList(ArrayList<HotTopicListData> hotTopicList) {
        this.hotTopicList = hotTopicList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public RecommendDtoData getRecommendDto() {
        return recommendDto;
    }

    public void setRecommendDto(RecommendDtoData recommendDto) {
        this.recommendDto = recommendDto;
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire order that the Parcel constructor reads back. The flags are
     * passed on unchanged to the nested writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(answerType);
        dest.writeString(question);
        dest.writeString(content);
        dest.writeString(richText);
        dest.writeString(sourceData);
        dest.writeString(active);
        dest.writeString(turnPages);
        dest.writeString(search);
        dest.writeParcelable(newspaper, flags);
        dest.writeParcelable(recommendDto, flags);
        // A null list is written as -1 and read back as null; an empty list stays empty.
        dest.writeTypedList(hotTopicList);
        dest.writeInt(type);
        dest.writeInt(readSize);
        dest.writeString(msg);
        dest.writeParcelable(voice, flags);
    }

    // 热点推荐
    public static class HotTopicListData implements Serializable,Parcelable {

        /**
         * A hot-topic entry parcels its four ints first and then its four strings, in declaration
         * order. All its fields are ints or strings, so its Java serialization needs no other
         * types.
         */
        private int id;
        private int sumCount;
        private int site;
        private int type;
        private String url;
        private String resourceType;
        private String referSourceId;
        private String title;


        /**
         * Reads id, sumCount, site and type, then url, resourceType, referSourceId and title, the
         * same order writeToParcel uses below.
         */
        protected HotTopicListData(Parcel in) {
            id = in.readInt();
            sumCount = in.readInt();
            site = in.readInt();
            type = in.readInt();
            url = in.readString();
            resourceType = in.readString();
            referSourceId = in.readString();
            title = in.readString();
        }

        /**
         * AiAssistantData also uses this directly when it rebuilds hotTopicList with
         * createTypedArrayList.
         */
        public static final Creator<HotTopicListData> CREATOR = new Creator<HotTopicListData>() {
            @Override
            public HotTopicListData createFromParcel(Parcel in) {
                return new HotTopicListData(in);
            }

            @Override
            public HotTopicListData[] newArray(int size) {
                return new HotTopicListData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(sumCount);
            dest.writeInt(site);
            dest.writeInt(type);
            dest.writeString(url);
            dest.writeString(resourceType);
            dest.writeString(referSourceId);
            dest.writeString(title);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSumCount() {
            return sumCount;
        }

        public void setSumCount(int sumCount) {
            this.sumCount = sumCount;
        }

        public int getSite() {
            return site;
        }

        public void setSite(int site) {
            this.site = site;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getReferSourceId() {
            return referSourceId;
        }

        public void setReferSourceId(String referSourceId) {
            this.referSourceId = referSourceId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    // 引导报纸
    public static class NewspaperData implements  Serializable, Parcelable {

        /**
         * Both references are parcelled with writeParcelable, so either may be null after a round
         * trip.
         */
        private PaperActivelBean paperActive;
        private PaperDetailBean paperDetail;

        /**
         * Reads paperActive before paperDetail, matching writeToParcel.
         */
        protected NewspaperData(Parcel in) {
            paperActive = in.readParcelable(PaperActivelBean.class.getClassLoader());
            paperDetail = in.readParcelable(PaperDetailBean.class.getClassLoader());
        }

        public static final Creator<NewspaperData> CREATOR = new Creator<NewspaperData>() {
            @Override
            public NewspaperData createFromParcel(Parcel in) {
                return new NewspaperData(in);
            }

            @Override
            public NewspaperData[] newArray(int size) {
                return new NewspaperData[size];
            }


        };

        public PaperActivelBean getPaperActive() {
            return paperActive;
        }

        public void setPaperActive(PaperActivelBean paperActive) {
            this.paperActive = paperActive;
        }

        public PaperDetailBean getPaperDetail() {
            return paperDetail;
        }

        public void setPaperDetail(PaperDetailBean paperDetail) {
            this.paperDetail = paperDetail;
        }
        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(paperActive, flags);
            dest.writeParcelable(paperDetail, flags);
        }
        /**
         * Three strings, parcelled in the order dateActive, editionActive, partActive. This type
         * also implements Serializable, like the NewspaperData that holds it.
         */
        public static class PaperActivelBean implements Serializable,Parcelable {

            private String dateActive;
            private String editionActive;
            private String partActive;

            /**
             * Same three-string order as writeToParcel below.
             */
            protected PaperActivelBean(Parcel in) {
                dateActive = in.readString();
                editionActive = in.readString();
                partActive = in.readString();
            }

            public static final Creator<PaperActivelBean> CREATOR = new Creator<PaperActivelBean>() {
                @Override
                public PaperActivelBean createFromParcel(Parcel in) {
                    return new PaperActivelBean(in);
                }

                @Override
                public PaperActivelBean[] newArray(int size) {
                    return new PaperActivelBean[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(dateActive);
                dest.writeString(editionActive);
                dest.writeString(partActive);
            }

            public String getDateActive() {
                return dateActive;
            }

            public void setDateActive(String dateActive) {
                this.dateActive = dateActive;
            }

            public String getEditionActive() {
                return editionActive;
            }

            public void setEditionActive(String editionActive) {
                this.editionActive = editionActive;
            }

            public String getPartActive() {
                return partActive;
            }

            public void setPartActive(String partActive) {
                this.partActive = partActive;
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

    }

    /**
     * Pairs optional suggested questions with an optional link. Each is written with
     * writeParcelable, so either may be null. This type implements only Parcelable.
     */
    public static class RecommendDtoData implements Parcelable {
        private RecommendQuestionData recommendQuestion;

        private RecommendLinkData recommendLink;

        /**
         * Reads recommendQuestion and then recommendLink, matching writeToParcel.
         */
        protected RecommendDtoData(Parcel in) {
            recommendQuestion = in.readParcelable(RecommendQuestionData.class.getClassLoader());
            recommendLink = in.readParcelable(RecommendLinkData.class.getClassLoader());
        }


        public static final Creator<RecommendDtoData> CREATOR = new Creator<RecommendDtoData>() {
            @Override
            public RecommendDtoData createFromParcel(Parcel in) {
                return new RecommendDtoData(in);
            }

            @Override
            public RecommendDtoData[] newArray(int size) {
                return new RecommendDtoData[size];
            }
        };

        public RecommendQuestionData getRecommendQuestion() {
            return recommendQuestion;
        }

        public void setRecommendQuestion(RecommendQuestionData recommendQuestion) {
            this.recommendQuestion = recommendQuestion;
        }

        public RecommendLinkData getRecommendLink() {
            return recommendLink;
        }

        public void setRecommendLink(RecommendLinkData recommendLink) {
            this.recommendLink = recommendLink;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(recommendQuestion, flags);
            dest.writeParcelable(recommendLink, flags);
        }

        /**
         * Parcelled as two strings, beforeWord then afterWord, followed by a typed list of
         * ListData.
         */
        public static class RecommendQuestionData implements Parcelable {

            private String beforeWord;
            private String afterWord;
            private List<ListData> list;


            protected RecommendQuestionData(Parcel in) {
                beforeWord = in.readString();
                afterWord = in.readString();
                // createTypedArrayList returns an ArrayList, which is stored in the List field. A
                // list written as null is read back as null.
                list = in.createTypedArrayList(ListData.CREATOR);
            }

            public static final Creator<RecommendQuestionData> CREATOR = new Creator<RecommendQuestionData>() {
                @Override
                public RecommendQuestionData createFromParcel(Parcel in) {
                    return new RecommendQuestionData(in);
                }

                @Override
                public RecommendQuestionData[] newArray(int size) {
                    return new RecommendQuestionData[size];
                }
            };

            public String getBeforeWord() {
                return beforeWord;
            }

            public void setBeforeWord(String beforeWord) {
                this.beforeWord = beforeWord;
            }

            public String getAfterWord() {
                return afterWord;
            }

            public void setAfterWord(String afterWord) {
                this.afterWord = afterWord;
            }

            public List<ListData> getList() {
                return list;
            }

            public void setList(List<ListData> list) {
                this.list = list;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Must stay string, string, list to match the constructor above.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(beforeWord);
                dest.writeString(afterWord);
                dest.writeTypedList(list);
            }

            /**
             * seq is held as a string, not a number, and is parcelled before question.
             */
            public static class ListData implements Parcelable {

                private String seq;
                private String question;


                /**
                 * Reads seq and then question, in the order writeToParcel writes them.
                 */
                protected ListData(Parcel in) {
                    seq = in.readString();
                    question = in.readString();
                }

                public static final Creator<ListData> CREATOR = new Creator<ListData>() {
                    @Override
                    public ListData createFromParcel(Parcel in) {
                        return new ListData(in);
                    }

                    @Override
                    public ListData[] newArray(int size) {
                        return new ListData[size];
                    }
                };

                public String getSeq() {
                    return seq;
                }

                public void setSeq(String seq) {
                    this.seq = seq;
                }

                public String getQuestion() {
                    return question;
                }

                public void setQuestion(String question) {
                    this.question = question;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(seq);
                    dest.writeString(question);
                }


            }
        }


        /**
         * Parcelled as two strings: url, then description.
         */
        public static class RecommendLinkData implements Parcelable {

            private String url;
            private String description;


            /**
             * Reads url and then description, matching writeToParcel below.
             */
            protected RecommendLinkData(Parcel in) {
                url = in.readString();
                description = in.readString();
            }

            public static final Creator<RecommendLinkData> CREATOR = new Creator<RecommendLinkData>() {
                @Override
                public RecommendLinkData createFromParcel(Parcel in) {
                    return new RecommendLinkData(in);
                }

                @Override
                public RecommendLinkData[] newArray(int size) {
                    return new RecommendLinkData[size];
                }
            };

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
                dest.writeString(description);
            }

        }
    }

    /**
     * Two strings, name then url. It also implements Serializable, and since both fields are
     * strings, Java serialization needs nothing else.
     */
    public static class VoiceData implements Serializable,Parcelable {

        private String name;
        private String url;

        /**
         * Reads name before url; writeToParcel below keeps the same order.
         */
        protected VoiceData(Parcel in) {
            name = in.readString();
            url = in.readString();
        }

        public static final Creator<VoiceData> CREATOR = new Creator<VoiceData>() {
            @Override
            public VoiceData createFromParcel(Parcel in) {
                return new VoiceData(in);
            }

            @Override
            public VoiceData[] newArray(int size) {
                return new VoiceData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(url);
        }
    }
}
