/*
 * Lays out text by measuring characters with a Paint and caching their widths in a static table
 * that every instance shares, then hands paragraph layout to TextLayoutHelper. The constructor
 * allocates the cache once and calls refreshMeasureCache, which wipes it whenever the paint's text
 * size or typeface changes; measureChar then fills entries lazily. Helpers sort characters into
 * text, spaces, opening and closing punctuation, drop blank lines according to the empty-line
 * setting, shorten a line with dots and count indent spaces. Indent and empty-line behaviour are
 * read from ReadSettings on each call.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LocaleUtils;

/**
 * 此类提供文本排版功能，支持行及段落排版
 */
public abstract class TextPanel implements TextLayout {
    /** 文本显示工具 */
    protected Paint paint;
    /** 区域行数 */
    protected int height;
    /** 区域宽度 */
    protected int width;
    /**
     * When true, measureChar re-measures a cached character on every call instead of trusting the
     * stored width; setDirty toggles it.
     */
    protected boolean measureDirect = false;
    protected int align = DEFAULT_ALIGN;

    /**
     * Paint text size and typeface hash that charWidthCache was filled for; they are static, so a
     * panel whose paint differs clears the cache for every other panel too.
     */
    static protected int lastTypefaceHash = -1;
    static protected float lastTextSize;
    /**
     * One byte per UTF-16 code unit, 65536 entries, where 0 means not yet measured; widths are
     * read back unsigned, so 0 to 255.
     */
    static protected byte[] charWidthCache;

    /**
     * UNSET_VALUE marks a lineinfo entry that holds no line start.
     */
    static public final int
            ALIGN_NONE   = 0,
            UNSET_VALUE  = -1,
            DEFAULT_ALIGN = 12;

    static public final int INDENT_MODE_NONE   = 0;//无缩进
    static public final int INDENT_MODE_FIRST  = 1;
    static public final int INDENT_MODE_SECOND = 2;

    static public final float MEASURE_EPSILON = 0.01f;

    /** Position of a character that is not drawn (line ends); real positions are smaller. */
    static public final float POS_NONE = TextLayout2.POS_NONE;
    /** Position of a character the layout skips. */
    static public final float POS_SKIP = 100001f;
    /**
     * Integer form of POS_SKIP, 100001.
     */
    static public final int TYPE_SKIP = (int) POS_SKIP;
    /** Positions of an inline image: its opening and closing tags, and the characters of its path between them. */
    static public final float POS_IMAGE_TAG = 100002f;
    static public final float POS_IMAGE_CHAR = 100003f;
    /** Marks a character that stays on its line even where its x falls back. */
    static public final int TYPE_NO_BREAK = -2;

    static public final int
            ELLIPSIS_DOTS              = 3,
            PARA_INDENT_CHARS          = 8,
            MIN_LINE_CHARS             = 4;

    /**
     * EMPTY_LINE_WIDTH is written into sizeinfo for each character of a blank line that
     * adjustEmptyLines removes.
     */
    static public int 
            PARA_MARK_A = 9853,
            PARA_MARK_B = 9955,
            PARA_MARK_C = 9900,
            EMPTY_LINE_WIDTH = 9909;

    /** 中文字符宽度 */
    static public int cjkCharWidth;

    static public final char SPACE_CHAR = ' ';
    static public final char SINGLE_QUOTE = '\'';
    static public final char DOUBLE_QUOTE = '"';

    /**
     * Accented Latin letters and the right single quote, which isTextChar accepts besides its
     * ASCII range; the next array holds the Russian Cyrillic alphabet in both cases.
     */
    private static char[] FULL_WIDTH_PUNCT = "àâäèéêëîïôœùûüÿçÀÂÄÈÉÊËÎÏÔŒÙÛÜŸÇ’".toCharArray();
    private static char[] CYRILLIC_CHARS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя".toCharArray();

    /**
     * Clears the TextLayout2 cache, then zeroes the width table so every character is measured
     * again on next use.
     */
    public static void clearTypeset2() {
        TextLayout2.clearCache();

        //清除字符宽度缓存
        if (charWidthCache != null) {
            LogUtil.info( "clearTypeset()...");
            for (int i = 0; i < charWidthCache.length; i++)
                charWidthCache[i] = 0;
            // Entries 0 and 65279 are set to 1 so measureChar returns 1 for NUL and the byte-order
            // mark without asking the Paint, unless measureDirect is set.
            charWidthCache[0] = 1;
            charWidthCache[65279]= 1;//(char) 65279 (utf8 with BOM)
        }
    }

    /**
     * The range '0'..'z' also accepts the ASCII signs between digits and letters, such as ':',
     * '?', '@' and '_'; after that come linear scans of both arrays and Character.isLetterOrDigit.
     */
    static public boolean isTextChar(char c) {
        if ((c >= '0') && (c <= 'z'))
            return true;
        for (char cx2 : FULL_WIDTH_PUNCT)
            if (cx2 == c) return true;
        for (char cx2 : CYRILLIC_CHARS)
            if (cx2 == c) return true;
        if (Character.isLetterOrDigit(c))
            return true;
        return false;
    }

    /**
     * Cuts out the space-delimited token around index and asks a word BreakIterator for the app
     * locale whether index is a boundary in it. Example: "ab cd" at index 4 gives be 5, ae 2,
     * token " cd" and boundary 2, between 'c' and 'd', so false.
     */
    public static boolean isWordBoundary(String s, int index) {
        int be = s.indexOf(SPACE_CHAR, index);
        if (be < 0) be = s.length();
        int ae = s.lastIndexOf(SPACE_CHAR, index);
        if (ae < 0) ae = 0;
        String s2 = s.substring(ae, be);
        java.text.BreakIterator iterator = java.text.BreakIterator.getWordInstance(
                LocaleUtils.getLocale(AppContext.getContext()));
        iterator.setText(s2);
        int boundary = index - ae;
        return iterator.isBoundary(boundary);
    }

    /**
     * 去除无用标记
     * "《"、"》"、"【"、"】"、"“"、"”"，以 "（" 开头时再去掉 "（"、"）"
     */
    public static StringBuffer trimTitle(StringBuffer content) {
        // The listed brackets and quotes are removed everywhere in the string, not just at its
        // ends.
        String tmp = content.toString().trim()
                .replace("《", "")
                .replace("》", "")
                .replace("【", "")
                .replace("】", "")
                .replace("“", "")
                .replace("”", "");
        // Parentheses are removed only when the text begins with "（", and then all of them go.
        if (tmp.startsWith("（")) {
            tmp = tmp.replace("（", "").replace("）", "");
        }

        // A result of zero or one character gets two spaces appended, so "《A》" becomes "A  ".
        if (tmp.length() <= 1) {
            tmp += "  ";
        }

        return new StringBuffer(tmp);
    }

    /**
     * Needs charWidthCache allocated, which the constructor ensures before calling; a null
     * typeface counts as hash 0. On any change it records the new values, clears the cache, seeds
     * the tab width and resets cjkCharWidth so the next CJK character is measured again.
     */
    public void refreshMeasureCache() {
    	if  (lastTextSize  != paint.getTextSize() ||
             lastTypefaceHash != 
            ((paint.getTypeface() == null)? 0: paint.getTypeface().hashCode())) {
            lastTextSize = paint.getTextSize();
            lastTypefaceHash = (paint.getTypeface() == null)? 0: paint.getTypeface().hashCode();
            clearTypeset2();
            // Tab width is height*2 + textSize*2 stored as a byte; with height 20 and size 30 that
            // is 100.
            charWidthCache['\t'] = (byte)(height*2 + paint.getTextSize()*2);
            cjkCharWidth = 0;
        }
    }

	/**
	 * Indent setting 1 and 2 map to the first and second modes; any other value means no indent.
	 */
	protected int getIndentMode() {
        switch (ReadSettings.getInstance().getParagraphIndent()) {//处理段落的显示格式
            case 1:
                return INDENT_MODE_FIRST;
            case 2:
                return INDENT_MODE_SECOND;
            default:
                return INDENT_MODE_NONE;
        }
    }

    /**
     * lineinfo holds start offsets into info. A line is blank when it holds only space, CR, LF,
     * ideographic space, tab or NUL, and one starting with 0x1E is never blank. Empty-line mode 2
     * removes every blank line; mode 1 keeps the first of a run and removes the rest.
     * paraEmptyLineState 1 means a blank line came before, so in mode 1 the first blank line here
     * is removed too.
     */
    protected void adjustEmptyLines(StringBuffer info, float[] sizeinfo, int[] lineinfo,int paraEmptyLineState) {
        boolean emptyLine = paraEmptyLineState==1;
        int preEmptyLineIndex = -1;
        int size = info.length();
        for (int i=0; i<lineinfo.length; i++) {
            if ((lineinfo[i]==UNSET_VALUE) || (lineinfo[i] >= size))
                continue;

            // A line ends at the next start, or at the end of info when the next entry is unset,
            // out of range or absent.
            int le = ((i+1 < lineinfo.length) && 
                (lineinfo[i+1]!=UNSET_VALUE) && (lineinfo[i+1] < size))?
                lineinfo[i+1]:info.length();
            boolean notBlankLine = false;
            if (info.charAt(lineinfo[i]) == '\u001E') {//以 0x1E 开头的行视为非空行
                notBlankLine = true;
            } else {
                for (int pos=lineinfo[i]; pos<le; pos++) {
                    char c = info.charAt(pos);
                    if ( (c != ' ') && 
                         (c != '\r')&& 
                         (c != '\n')&&
                         (c != '\u3000') &&
                         (c != '\t')&&
                         (c != 0)) {
                        notBlankLine = true;
                        break;
                    }
                }
            }

            if (notBlankLine) {
                emptyLine = false;
                preEmptyLineIndex = -1;
            } else {
                // Example in mode 1 with state 0 and lines "a", "", "", "b": the first blank line
                // is kept and remembered, the second is removed, and "b" clears the run.
                if ((emptyLine && (ReadSettings.getInstance().getEmptyLineMode() == 1))
                    || (ReadSettings.getInstance().getEmptyLineMode()==2)) {//合并空行或者干掉空行
                    // A removed line gets EMPTY_LINE_WIDTH in sizeinfo for each of its characters
                    // and UNSET_VALUE as its start.
                    for (int pos=lineinfo[i]; pos<le; pos++)
                        sizeinfo[pos] = EMPTY_LINE_WIDTH;
                    lineinfo[i] = UNSET_VALUE;
                } else {
                    emptyLine = true;
                    preEmptyLineIndex = i;
                }
            }
        }
        //合并空行时，去掉末尾保留下来的空行
        if (( ReadSettings.getInstance().getEmptyLineMode() == 1) &&
            (preEmptyLineIndex!=UNSET_VALUE)&&
            (paraEmptyLineState==UNSET_VALUE)) {
            int le = ((preEmptyLineIndex+1 < lineinfo.length) &&
                (lineinfo[preEmptyLineIndex+1]!=UNSET_VALUE))?
                lineinfo[preEmptyLineIndex+1]:info.length();
            int configSizeLength = sizeinfo.length;
            for (int pos=lineinfo[preEmptyLineIndex]; pos<le; pos++) {
                // Positions past the end of sizeinfo are skipped.
                if(pos<configSizeLength)
                sizeinfo[pos] = EMPTY_LINE_WIDTH;
            }
            lineinfo[preEmptyLineIndex] = UNSET_VALUE;
        }
    }

    /** 测试单个字符宽度,内置缓存优化 */
    protected int measureChar(char c) {
        // Three paths: with the cache disabled every call measures; characters strictly between
        // '一' and U+9FBF share one width taken from a string resource; all others use the byte
        // table, measured on first use or on every call while measureDirect is set.
        if (disableMeasureCache)
            return (int)paint.measureText(c + "");
        if  (
            (c > '一' && c < '\u9FBF')
            ) {
            // cjkCharWidth below 1 means not yet measured, since refreshMeasureCache resets it to
            // 0.
            if (cjkCharWidth < 1)
                cjkCharWidth =
                (int)paint.measureText(AppContext.get().getString(R.string.and_string));
            return  cjkCharWidth;
        }
        if (charWidthCache[c] == 0 || measureDirect)
            charWidthCache[c] = (byte)paint.measureText(c+"");
        // Masking with 0xFF reads the byte unsigned, so a width of 200 does not come back
        // negative.
        return charWidthCache[c] & 0xFF;
    }

    /**
     * Returns how much wider a full-width mark is than its ASCII form: for ，？！： the full width
     * minus the half width, and for 、 and 。 a third of their own width, by integer division.
     * Example: ， at 30 and ',' at 10 give 20; 。 at 30 gives 10. Any other character gives 0.
     */
    protected final int punctuationWidth(char c) {
        char half;
        switch (c) {
            case '\uFF0C': half = ','; break;      // FULLWIDTH COMMA
            case '\u3001': half = '\u3001'; break; // IDEOGRAPHIC COMMA
            case '\u3002': half = '\u3002'; break; // IDEOGRAPHIC FULL STOP
            case '\uFF1F': half = '?'; break;      // FULLWIDTH QUESTION MARK
            case '\uFF01': half = '!'; break;      // FULLWIDTH EXCLAMATION MARK
            case '\uFF1A': half = ':'; break;      // FULLWIDTH COLON
            default:       half = 0; break;
        }
        if (half == '\u3002' || half == '\u3001')
            return measureChar(c)/3;
        else if (half != 0)
            return measureChar(c) - measureChar(half);
        return 0;
    }

    /**
     * The float width is truncated to int.
     */
    protected int measureString(String str) {        
        return (int)paint.measureText(str);
    }

    protected final boolean isSpaceChar(char c) {
        // U+2002..U+200D runs from the en space to the zero-width joiner.
        return 
            (c == 0x00A0)           ||
            (c == ' ')              ||
            (c == '\t')             ||
            (c >= 0x2002)&&(c<=0x200D)||  // punctuation and utf spaces
            (c == 0x3000)           ||
            (c == 0x202F);
    }
    protected final boolean isOpenBracket(char c) {
        // ASCII and full-width colons count both here and in isClosingPunct.
        return (c == '(') ||
               (c == ':') ||
               (c == '[') ||
               (c == '{') ||
               (c == 0x2019) ||
               (c == 0x201C) ||
               (c == 0x3001) ||
               (c == 0x300A) ||
               (c == 0xFF08) ||   // FULLWIDTH LEFT PARENTHESIS
               (c == 0xFF1A);
    }
    protected final boolean isClosingPunct(char c) {
        switch (c)
        {
            // A plain space counts as closing punctuation.
            case ' ':
            case ';':
            case ',':
            case '?':
            case '!':
            case ')':
            case '}':
            case ']':
            case '%':
            case ':':
            case 0x2018:
            case 0x201D:
            case 0x3002:
            case 0x3001:
            case 0x300B:
            case 0xFF0C:
            case 0xFF01:
            case 0xFF09:
            case 0xFF1B:
            case 0xFF1A:
            case 0xFF1F:return true;
            default:
                return false;
        }
    }

    /**
     * sizeinfo[i] is the x position of character i; needs n >= 2. The three characters ending at n
     * become dots and all after n is dropped. If three dots from sizeinfo[n-2] would pass width
     * minus the right margin, n moves back one. Example: width 400, margin 20, dot 5,
     * sizeinfo[n-2] 370 gives 385 > 380, so the dots end one character earlier. The same buffer is
     * returned.
     */
    protected StringBuffer replaceWithDots(StringBuffer info, float[] sizeinfo, int n) {
        float dw = paint.measureText(".");
        if (sizeinfo[n-2] + ELLIPSIS_DOTS*dw > width-LayoutConstants.rightMargin) {
            n--;
        }
        sizeinfo[n-1] = sizeinfo[n-2] + dw;
        sizeinfo[n] = sizeinfo[n-1] + dw;
        info.setCharAt(n-2, '.'); info.setCharAt(n-1,'.'); info.setCharAt(n,'.');
        info.delete(n+1, info.length());
        return info;
    }

    protected int countLeadingSpaces(StringBuffer buffer) {//特殊处理段落首行的显示格式
        //未设置段落缩进时 return 0;
        if (ReadSettings.getInstance().getParagraphIndent() == 0) {
            return 0;
        }
        // Counts characters that isSpaceChar accepts from the start; an empty buffer gives 0.
        int numSpaces = 0;
        while (numSpaces < buffer.length() && isSpaceChar(buffer.charAt(numSpaces))) {
            numSpaces++;
        }
        return numSpaces;
    }

    /**
     * Read from a resource in the constructor; layoutParagraph and layoutPlain pass it as the
     * isDialog argument.
     */
    protected boolean shouldIndentFirstLine;
    // ============== TextLayout implementation ==============
    @Override
    public float[] layoutParagraph(StringBuffer info, int[] lineinfo, int flags,
        text.Paragraph txtParagraphData) {
        return layoutParagraphWithIndent(info, lineinfo, flags, shouldIndentFirstLine, txtParagraphData);
    }

    @Override
    public float[] layoutWithIndent(StringBuffer info, int[] lineinfo, int flags, boolean isDialog,
        int startIndent) {
        return TextLayoutHelper.layoutIndent(this, info, lineinfo, flags, isDialog, startIndent);
    }

    @Override
    public float[] layoutPlain(StringBuffer info, int[] lineinfo, int flags) {
        // Same as layoutParagraph but with no paragraph data.
        return layoutParagraphWithIndent(info, lineinfo, flags, shouldIndentFirstLine,
            null);
    }

    @Override
    public float[] layoutParagraphWithIndent(StringBuffer info, int[] lineinfo, int flags,
        boolean isDialog, text.Paragraph txtParagraphData) {
        return TextLayoutHelper.layoutIndentParagraph(this, info, lineinfo, flags, isDialog,
            txtParagraphData);
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public void setDirty(boolean set) {
        this.measureDirect = set;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getLineCount() {
        // height is the number of lines, as its field comment says.
        return height;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    /** 不使用字符宽度缓存 */
    private boolean disableMeasureCache;

    public TextPanel(Paint target, int width, int height) {
        // Defaults to using the width cache.
        this(target,width,height,false);
    }

    public TextPanel(Paint target, int width, int height, boolean disableMeasureCache) {
        // Fields are set before refreshMeasureCache, which reads paint and height.
        this.height = height;
        this.width = width;
        this.paint = target;
        this.disableMeasureCache = disableMeasureCache;
        // With the cache disabled the static table is left untouched and measureChar always
        // measures directly.
        if (!disableMeasureCache) {
            if (charWidthCache == null)
                charWidthCache = new byte[65536];
            refreshMeasureCache();
        }
        shouldIndentFirstLine = ResourceExtractor.getBoolean2(R.bool.should_indent_first_line);
    }

    /**
     * Turns four full-width marks into ASCII; the ideographic comma and every other character come
     * back unchanged.
     */
    public static char normalizePunctuation(char c) {
        switch (c)
        {
            case '\uFF0C': c = ','; break;      // FULLWIDTH COMMA
            case '\u3001': c = '\u3001'; break; // IDEOGRAPHIC COMMA
            case '\uFF1F': c = '?'; break;      // FULLWIDTH QUESTION MARK
            case '\uFF01': c = '!'; break;      // FULLWIDTH EXCLAMATION MARK
            case '\uFF1A': c = ':'; break;      // FULLWIDTH COLON
        }
        return c;
    }

    public boolean isTextCharInstance(char c) {
        return isTextChar(c);
    }


}
