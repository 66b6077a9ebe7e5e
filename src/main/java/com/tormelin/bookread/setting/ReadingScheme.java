/*
 * Holds one reading theme: background as an image path or a color, text look, spacing, style
 * flags, image placement values and chapter colors. SchemeStore parsers fill instances from theme
 * files, and fromCurrentSettings fills one by copying the live ReadSettings singleton. applyScheme
 * goes the other way and pushes a scheme back into that singleton. Only part of the data travels
 * back: text size, spacing, style and the bold, underline and italic flags are not written by
 * applyToView.
 */
package com.tormelin.bookread.setting;

import android.graphics.PointF;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;

public class ReadingScheme {

	/**
	 * These are the values backgroundType takes here; applyToView and fromCurrentSettings treat
	 * every value other than TYPE_IMAGE as a color background.
	 */
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_COLOR = 2;
	public static final String MATRIX_LEFT_TOP = "matrix_left_top";
	public static final String MATRIX_RIGHT_TOP = "matrix_right_top";
	public static final String MATRIX_MATCH_TOP = "matrix_match_top";
	public static final String MATRIX = "matrix";
	public static final String MIRROR = "mirror";
	public static final String STRETCH = "stretch";
	public static final String REPEAT = "repeat";

	private int backgroundColor;
	private String backgroundImagePath;
	private String backgroundImageThumbPath;
	/**
	 * Starts at 1, equal to TYPE_IMAGE, so a scheme whose type is never set counts as an image
	 * background.
	 */
	private int backgroundType = 1;
	private String boldFlag;
	private String italicFlag;
	private int textColor;
	private int textSize;
	private int styleIndex;
	private int lineSpacing;
	private int paragraphSpacing;
	private String title;
	/**
	 * Evaluated for every new instance, so AppContext.getContext() must already return a context
	 * before any ReadingScheme is built, including inside fromCurrentSettings.
	 */
	private String styleName = AppContext.getContext().getString(R.string.string_defaule);
	// path
	private String schemePath;
	private String underLineFlag;
	private long createTime;
	// matrix
	private float[] tansPercent = new float[] { 0.0f, 0.0f };
	/**
	 * setPoints ignores null, so this array is never null; it always starts with two points.
	 */
	private PointF[] points = new PointF[] { new PointF(-99999.0f, -99999.0f),
			new PointF(-99999.0f, -99999.0f) };

	private int chapterLineColor;
	private int titleLineColor;

	private int chapterBgColor;
	private int chapterTextColor;

	public static int getColorType() {
		return TYPE_COLOR;
	}

	public static int getImageType() {
		return TYPE_IMAGE;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}

	public String getBackgroundImageThumbPath() {
		return backgroundImageThumbPath;
	}

	public int getBackgroundType() {
		return backgroundType;
	}

	public String getBoldFlag() {
		return boldFlag;
	}

	public int getChapterBgColor() {
		return chapterBgColor;
	}

	public int getChapterLineColor() {
		return chapterLineColor;
	}

	public int getChapterTextColor() {
		return chapterTextColor;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public String getItalicFlag() {
		return italicFlag;
	}

	public String getSchemePath() {
		return schemePath;
	}

	/**
	 * Returns a new array holding the same PointF objects, so replacing an element does not reach
	 * the scheme, but changing a point's x or y does.
	 */
	public PointF[] getPoints() {
		return points.clone();
	}

	public int getStyleIndex() {
		return styleIndex;
	}

	/**
	 * Returns a copy; the elements are plain floats, so changes to the result never reach the
	 * scheme.
	 */
	public float[] getTansPercent() {
		return tansPercent.clone();
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public String getStyleName() {
		return styleName;
	}

	/**
	 * Returns an empty string instead of null, so applyScheme always passes a non-null title on.
	 */
	public String getTitle() {
		return title == null ? "" : title;
	}

	public int getTitleLineColor() {
		return titleLineColor;
	}

	public String getUnderLineFlag() {
		return underLineFlag;
	}

	public int getParagraphSpacing() {
		return paragraphSpacing;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBackgroundImagePath(String backgroundImagePath) {
		this.backgroundImagePath = backgroundImagePath;
	}

	public void setBackgroundImageThumbPath(String backgroundImageThumbPath) {
		this.backgroundImageThumbPath = backgroundImageThumbPath;
	}

	public void setBackgroundType(int backgroundType) {
		this.backgroundType = backgroundType;
	}

	public void setBoldFlag(String boldFlag) {
		this.boldFlag = boldFlag;
	}

	public void setChapterBgColor(int chapterBgColor) {
		this.chapterBgColor = chapterBgColor;
	}

	public void setChapterLineColor(int chapterLineColor) {
		this.chapterLineColor = chapterLineColor;
	}

	public void setChapterTextColor(int chapterTextColor) {
		this.chapterTextColor = chapterTextColor;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setLineSpacing(int LineSpacing) {
		this.lineSpacing = LineSpacing;
	}

	public void setItalicFlag(String italicFlag) {
		this.italicFlag = italicFlag;
	}

	public void setSchemePath(String schemePath) {
		this.schemePath = schemePath;
	}

	/**
	 * Keeps the caller's array itself rather than a copy; null leaves the current points in place.
	 */
	public void setPoints(PointF[] points) {
		if (points != null)
			this.points = points;
	}

	public void setStyleIndex(int styleIndex) {
		this.styleIndex = styleIndex;
	}

	/**
	 * Keeps the caller's array itself rather than a copy; null leaves the current values in place.
	 */
	public void setTansPercent(float[] tansPercent) {
		if (tansPercent != null)
			this.tansPercent = tansPercent;
	}

	public void setTextColor(int shemeTextColor) {
		this.textColor = shemeTextColor;
	}

	public void setTextSize(int shemeTextSize) {
		this.textSize = shemeTextSize;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void setTitle(String shemeTitle) {
		this.title = shemeTitle;
	}

	public void setTitleLineColor(int titleLineColor) {
		this.titleLineColor = titleLineColor;
	}

	public void setUnderLineFlag(String underLineFlag) {
		this.underLineFlag = underLineFlag;
	}

	public void setParagraphSpacing(int paragraphSpacing) {
		this.paragraphSpacing = paragraphSpacing;
	}

	/**
	 * Does nothing for null; otherwise forwards the getter values together with the scheme itself,
	 * which applyToView needs for the chapter colors.
	 */
	public static void applyScheme(ReadingScheme sheme) {
		if (sheme != null) {
			applyToView(sheme.getTitle(), sheme.getTextColor(), sheme.getBackgroundType(), sheme.getBackgroundImagePath(),
					sheme.getBackgroundColor(), sheme.getPoints(), sheme.getTansPercent(), sheme);
		}
	}

	/**
	 * Writes into the ReadSettings singleton. Depending on bgType, only one of the image path or
	 * the color is written, so this call leaves the other background value in the settings
	 * untouched.
	 */
	public static void applyToView(String title, int textColor, int bgType, String bgimagePath, int bgColor, PointF[] points,
			float[] tansPercent, ReadingScheme sheme) {
		ReadSettings mSettings = ReadSettings.getInstance();
		mSettings.setTitle(title);
		mSettings.setBackgroundType(bgType);
		// For example, bgType 2 (TYPE_COLOR), 0 or any other value except 1 all take the color
		// branch.
		if (bgType == TYPE_IMAGE) {
			mSettings.setBackgroundImagePath(bgimagePath);
		} else {
			mSettings.setBackgroundColor(bgColor);
		}
		// The text color is passed along with the index that ColorPalette.indexOfColor returns for
		// it.
		mSettings.setTextColorWithIndex(textColor, ColorPalette.indexOfColor(textColor));
		mSettings.setPoints(points);
		mSettings.setTansPercent(tansPercent);
		// Chapter colors are written only when a scheme object is given; a null scheme leaves the
		// current ones.
		if (sheme != null) {
			mSettings.setChapterLineColor(sheme.getChapterLineColor());
			mSettings.setTitleLineColor(sheme.getTitleLineColor());
			mSettings.setChapterBgColor(sheme.getChapterBgColor());
			mSettings.setChapterTextColor(sheme.getChapterTextColor());
		}
	}

	/**
	 * Copies the live settings into a new scheme. Title, schemePath and createTime are not copied,
	 * so getTitle() returns an empty string and createTime is 0 until the caller sets them.
	 */
	public static ReadingScheme fromCurrentSettings() {
		ReadSettings readSettings = ReadSettings.getInstance();
		ReadingScheme sheme = new ReadingScheme();
		// A settings type other than TYPE_IMAGE is stored as TYPE_COLOR, so the result always
		// holds 1 or 2.
		if (readSettings.getBackgroundType() == TYPE_IMAGE) {
			sheme.setBackgroundType(ReadingScheme.getImageType());
			sheme.setBackgroundImagePath(readSettings.getBackgroundImagePath());
		} else {
			sheme.setBackgroundType(ReadingScheme.getColorType());
			sheme.setBackgroundColor(readSettings.getBackgroundColor());
		}
		sheme.setTextColor(readSettings.getTextColor());
		sheme.setTextSize(readSettings.getTextSize());
		sheme.setStyleIndex(readSettings.getStyleIndex());
		sheme.setStyleName(readSettings.getStyleName());
		sheme.setLineSpacing(readSettings.getLineSpacing());
		sheme.setParagraphSpacing(readSettings.getParagraphSpacing());
		sheme.setBoldFlag(readSettings.getBoldFlag());
		sheme.setUnderLineFlag(readSettings.getUnderLineFlag());
		sheme.setItalicFlag(readSettings.getItalicFlag());
		// The arrays returned by ReadSettings are kept as they are; a null one leaves the scheme's
		// defaults in place.
		sheme.setTansPercent(readSettings.getTansPercent());
		sheme.setPoints(readSettings.getPoints());
		sheme.setChapterLineColor(readSettings.getChapterLineColor());
		sheme.setTitleLineColor(readSettings.getTitleLineColor());
		sheme.setChapterBgColor(readSettings.getChapterBgColor());
		sheme.setChapterTextColor(readSettings.getChapterTextColor());
		return sheme;
	}
}
