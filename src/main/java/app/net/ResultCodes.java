package app.net;

/**
 * 定义各个请求结果状态
 */
public class ResultCodes {
    /**
     * Each name spells its own value, so changing a value without renaming breaks that match. The
     * fields are not final and can be reassigned.
     */
    public static int RESULT_CODE_200182 = 200182;
    public static int RESULT_CODE_200181 = 200181;
    public static int RESULT_CODE_300 = 300;
    public static int RESULT_CODE_9086 = 9086;
    public static int RESULT_CODE_9063 = 9063;
    public static int RESULT_CODE_9002 = 9002;
    public static int RESULT_CODE_9007 = 9007;
    public static int RESULT_CODE_90081 = 90081;
    public static int RESULT_CODE_9009 = 9009;
    public static int RESULT_CODE_9064 = 9064;
    public static int RESULT_CODE_90177 = 90177;
    public static int RESULT_CODE_90178 = 90178;

    public static int RESULT_CODE_9014 = 9014;

    public static int RESULT_CODE_90144 = 90144;

    public static int RESULT_CODE_9012 = 9012;

    public static int RESULT_CODE_9004 = 9004;

    public static int RESULT_CODE_9005 = 9005;

    public static int RESULT_CODE_9026 = 9026;

    public static int RESULT_CODE_90266 = 90266;

    public static int RESULT_CODE_1001 = 1001;

    public static int RESULT_CODE_30011 = 30011;

    /** The store's rank page: the rank lists, and the next page of one list (values not known here, see protocol.md). */
    public static int RANK_LIST = 143;
    public static int RANK_MORE = 144;
    /**
     * Still public, so existing references compile, with a deprecation warning.
     */
    @Deprecated
    public static int RESULT_CODE_9083 = 9083;
    public static int RESULT_CODE_9085 = 9085;
    /** Action ids that callers name by what they do (the ids the replacement server serves). */
    public static int PROTOCOL_CHAPTER_CHARGE = RESULT_CODE_9085;
    /** A chapter's score (bookid, chapterid, Score, TagId): the app does not show its id; the unused chapter code after the charge's is taken, and the replacement server must answer it. */
    public static int PROTOCOL_CHAPTER_SCORE = RESULT_CODE_9086;
    public static int HALF_SCREEN_RECHARGE = RESULT_CODE_200182;
    public static int SEARCH = 1008;
    /** The search box's keyword tips, and a store module's book list (values not known here, see protocol.md). */
    public static int SEARCH_TIP = 1009;
    public static int PROTOCOL_BOOK_LIST = 148;
    public static int PROTOCOL_BOOK_SHELF = 9070;
    public static int ADD_SHELF_CODE = 9072;
    public static int ADD_TO_SHELF = ADD_SHELF_CODE;
    public static int ADD_BOOK_SHELF = ADD_SHELF_CODE;
    public static int PROTOCOL_REMOVE_BOOKS = 9073;
    public static int RESULT_CODE_J = 8105;
    /** The replies of one comment, paged (ReplyListCommentData). */
    public static int RESULT_CODE_R = 30006;
    public static int RESULT_CODE_9084 = 9084;

    public static int RESULT_CODE_40046 = 40046;

    public static int RESULT_CODE_6002 = 6002;

    public static int RESULT_CODE_6001 = 6001;

    public static int RESULT_CODE_1300 = 1300;


    /**
     * Sub codes reuse numbers from the top level (1001 is in both), so compare a value only
     * against codes of its own level.
     */
    public static class SubResultCodes {

        public static int SUB_CODE_1001 = 1001;

        public static int SUB_CODE_4002 = 4002;

        /**
         * Only the final ones are compile-time constants usable as switch case labels.
         */
        public static final int SUB_CODE_1004 = 1004;

        public static final int SUB_CODE_41000 = 41000;
    }
}
