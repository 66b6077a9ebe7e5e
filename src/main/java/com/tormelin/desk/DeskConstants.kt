/*
 * Collects the string keys, shortcut IDs, action strings, source labels, request codes and widget
 * settings shared by the desk classes. Where they reach DeskIntentFactory, action values become
 * the changdu_uri extra and label values the from extra.
 */
package com.tormelin.desk

class DeskConstants {
    companion object {
        /**
         * 数据常量
         */
        const val CHANGDU_URI_KEY = "changdu_uri"
        const val FROM_KEY = "from"

        /**
         * 制作shortCuts 需要设置每个入口的ID
         */
        const val SHORTCUT_SEARCH_ID = "shortcut_search"
        const val SHORTCUT_SIGNIN_ID = "shortcut_signin"
        const val SHORTCUT_LAST_READ_ID = "shortcut_last_read"

        /**
         * 快捷方式-搜索
         */
        const val SEARCH_ACTION = "ndaction:tosearch()"
        const val SEARCH_LABEL = "shortcut-搜索"

        /**
         * 快捷方式-签到
         */
        const val SIGNIN_ACTION = "ndaction:towelfarecenter()"
        const val SIGNIN_LABEL = "shortcut-签到"

        /**
         * 快捷方式-最近阅读
         */
        const val LAST_READ_ACTION = "ndaction:lastread()"
        const val LAST_READ_LABEL = "shortcut-最近阅读"

        const val BOOKSTORE_ACTION = "ndaction:tobookstore()"

        const val WIDGET_BOOKSTORE_LABEL = "widget-书城"
        const val WIDGET_SIGNIN_LABEL = "widget-签到"
        const val WIDGET_JUMP_LABEL = "widget-跳书"

        /**
         * These two take a book id in their %s placeholder.
         */
        const val LAST_READ_BOOK_ACTION = "ndaction:lastread(bookid=%s)"
        const val READ_ONLINE_ACTION = "ndaction:readonline(bookid=%s)"


        /**
         * 相关请求编码
         */
        const val BOOKSHELF_REQUEST_CODE = 100001

        /**
         * Intents from DeskIntentFactory differ only in their extras, and PendingIntent matching
         * ignores extras, so each PendingIntent target needs its own request code to stay
         * distinct.
         */
        const val SIGNIN_REQUEST_CODE = 100002

        const val LAST_READ_REQUEST_CODE = 100101

        /**
         * Widget 相关
         */
        const val BOOK_COUNT = 4
        const val DESKTOP_WIDGET_NAME = "桌面组件"
    }
}
