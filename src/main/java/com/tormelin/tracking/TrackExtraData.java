/*
 * Holds optional extra fields for one analytics event. Instances come only from
 * TrackExtraDataBuilder, whose setters write straight into a single object and return the builder
 * so calls can chain. build returns that same object rather than a copy, so setter calls made
 * after build still change it. Fields never set stay null. elementType stays at
 * DEFAULT_ELEMENT_TYPE, which TrackHelper.putTrackExtraData reads as not set and leaves out.
 */
package com.tormelin.tracking;

import java.util.List;

import annotations.NotNull;

public class TrackExtraData {

    public String currentBookId; // 电子书ID
    public String sensorsData; // 神策数据
    public String extraSensorsData;// 额外神策数据
    public String type; // 点击类型
    public int elementType = DEFAULT_ELEMENT_TYPE; // 元素类型
    public String clickContent = null; // 点击内容
    public String bookId; // 点击进入的电子书ID
    public String chapterId; // 点击阅读的电子书章节ID
    public Integer listSort; // 列表排序
    public List<String> values;//神策埋点的数据集合


    /**
     * Private, so the nested builder is the only way to create an instance.
     */
    private TrackExtraData() {
    }

    //元素类型 默认值
    public static int DEFAULT_ELEMENT_TYPE = -1;


    public String extraTag;//打点数据tag

    public static class TrackExtraDataBuilder {

        TrackExtraData trackData;

        public TrackExtraDataBuilder() {
            trackData = new TrackExtraData();
        }

        public TrackExtraData build() {
            return trackData;
        }

        public static TrackExtraDataBuilder newBuilder() {
            return new TrackExtraDataBuilder();
        }

        public TrackExtraDataBuilder setCurrentBookId(String currentBookId) {
            trackData.currentBookId = currentBookId;
            return this;
        }

        public TrackExtraDataBuilder setBookId(String bookId) {
            trackData.bookId = bookId;
            return this;
        }

        public TrackExtraDataBuilder setChapterId(String chapterId) {
            trackData.chapterId = chapterId;
            return this;
        }

        /**
         * Fills extraSensorsData, not sensorsData. putTrackExtraData merges it after sensorsData,
         * so on a shared key this value wins.
         */
        public TrackExtraDataBuilder setSensorsData2(String sensorsData) {
            trackData.extraSensorsData = sensorsData;
            return this;
        }

        public TrackExtraDataBuilder setSensorsData(String sensorsData) {
            trackData.sensorsData = sensorsData;
            return this;
        }

        public TrackExtraDataBuilder setType(String type) {
            trackData.type = type;
            return this;
        }

        public TrackExtraDataBuilder setElementType(int elementType) {
            trackData.elementType = elementType;
            return this;
        }

        public TrackExtraDataBuilder setClickContent(String clickContent) {
            trackData.clickContent = clickContent;
            return this;
        }

        public TrackExtraDataBuilder setValues(List<String> values) {
            trackData.values = values;
            return this;
        }

        /**
         * 设置排序
         *
         * @param sort 排序值
         */
        @NotNull
        public TrackExtraDataBuilder setSort(int sort) {
            // The int is boxed into listSort, which stays null until this is called.
            trackData.listSort = sort;
            return this;
        }
    }

}
