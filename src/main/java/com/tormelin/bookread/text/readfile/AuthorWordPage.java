/*
 * Renders an "author's word" box inside the reading text. The constructor builds up to five blocks
 * at once: a title, an optional name with avatar, a summary, a shortened summary and an optional
 * pressable footer. All five share one TextLayout2, and its paint text size is switched while each
 * block is built. layout() stacks the existing blocks down from offsetY and records startY, endY
 * and the background bounds. draw2() then paints a nine-patch background over those bounds,
 * followed by each block. A click on the footer sends a jump to the author's link, and the copy
 * constructor shares every block and the bounds object with the source.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.readfile.ParagraphData;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.text.authorword.AuthorWordBase;
import com.tormelin.bookread.text.authorword.AuthorWordImage;
import com.tormelin.bookread.text.authorword.AuthorWordText;
import com.tormelin.bookread.text.authorword.AuthorWordTitle;
import com.tormelin.bookread.text.authorword.PressableAuthorWord;
import com.tormelin.bookread.text.textpanel.TextLayout2;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.util.ChineseConverter;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.utils.LogUtils;

public class AuthorWordPage extends BaseParagraph implements ParagraphRenderer, ParagraphTouchListener {
	public static final float SUB_TEXT_SCALE = 1.2f;
	public static final float FULL_TEXT_SCALE = 1.0f;

	/**
	 * Read from an integer resource when the class loads; updateText cuts summaries that are
	 * longer than this.
	 */
	public static final int MAX_COMMENT_LENGTH = AppContext.getContext().getResources().getInteger(R.integer.max_comment_word_lenght);

	private static boolean DEBUG = true;

	public static int AVATAR_WIDTH = (int) AppContext.getContext().getResources().getDimension(R.dimen.user_head_width);
	public static int AVATAR_HEIGHT = AVATAR_WIDTH;
	/**
	 * Text starts to the right of the avatar column. For example, with a 40px avatar and a 2x
	 * density, the indent is 40 + 10 = 50px.
	 */
	public static int TEXT_INDENT = AVATAR_WIDTH + ReaderUtils.dpToPx(5);
	public static int PADDING = ReaderUtils.dpToPx(10);

	private final static ChineseConverter sTextHelper;
	static {
		sTextHelper = new ChineseConverter();
	}
	
	/**
	 * Created on the first layoutContent call and updated after that. Every block is built on this
	 * shared layout, so the paint size in effect at each construction matters.
	 */
	private TextLayout2 typesetLayout;

	private ParagraphData.AuthorWord authorWordInfo = null;
	/**
	 * 内容布局后的高度
	 */
	private float heightDelta = 0f;

	private ParagraphData readFileSource = null;

	StringBuffer contentText;
	private RectF bounds = new RectF();

	AuthorWordBase authorWordBlock;
	AuthorWordBase authorNameBlock;
	AuthorWordBase summaryBlock;
	AuthorWordBase shortSummaryBlock;
	AuthorWordBase footerBlock;
	
	/**
	 * Decoded once per instance. draw2 reads its nine-patch chunk, so the resource must be a
	 * nine-patch.
	 */
	private Bitmap background = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.author_word_bg);

	private float titleTextSize = ReaderUtils.spToPx(14);
	private float authorTextSize = ReaderUtils.spToPx(16);// 作者区域

	float typesetWidth;

	/**
	 * 最多显示行
	 */
	private int maxLines = 6;

	private float startY;
	
	private float endY;

	public AuthorWordPage(StringBuffer content,ParagraphData.AuthorWord authorWord,  TextPanel textPanel, ReadSettings readSettings, int topEmptyLineCount) {
		super(content);
		authorWordInfo = authorWord;	

		StringBuffer sb = new StringBuffer(authorWord.toString());

		// Layout runs inside the constructor, so the panel's width must already be known. A width
		// of 0 or less is only logged, and layout still goes ahead with it.
		layoutContent(textPanel);
	}

	/**
	 * 重新布局
	 *
	 */
	private void layoutContent(TextPanel textPanel) {
		Paint mPaint = textPanel.getPaint();

		// The panel's own text size is saved here and restored at the end of layoutContent, so
		// other paragraphs drawn with this paint are unaffected.
		float oldSize = mPaint.getTextSize();
		mPaint.setTextSize(titleTextSize);//内容
		typesetWidth = textPanel.getWidth();
		if (typesetWidth <= 0 && DEBUG) {
			LogUtil.debug("typeset width not set\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01"+ typesetWidth);
		}
		if (DEBUG) {
			LogUtil.debug("typeset width  " + typesetWidth);
		}

		TextLayout2.TextParams textParams = new TextLayout2.TextParams();
		textParams.width = typesetWidth;
		// The left padding covers the paragraph padding, PADDING and the avatar indent. For
		// example, with PADDING = 20 and TEXT_INDENT = 50, text begins 70px past getLeftPadding().
		textParams.leftPadding = getLeftPadding() + PADDING + TEXT_INDENT;
		textParams.rightPadding = getRightPadding() + PADDING;
		textParams.maxLines = maxLines;
		textParams.indent = 0;

		if (typesetLayout == null) {
			typesetLayout = new TextLayout2(textPanel.getPaint(), textParams);
		} else {
			typesetLayout.update(textPanel.getPaint(), textParams);
		}
		
		//作者的话
		authorWordBlock = new AuthorWordTitle(typesetLayout, authorWordInfo.title, maxLines);
		//作者的名称及头像 -- 不一定会是要显示
		if (!StringUtils.isEmpty(authorWordInfo.authorName)) {
			// The name block is built at the larger author size. The size is then put back to
			// titleTextSize so that the blocks after it start from the title size.
			typesetLayout.getPaint().setTextSize(authorTextSize);
			authorNameBlock = new AuthorWordImage(typesetLayout, authorWordInfo.authorName, authorWordInfo.avatarUrl, maxLines);
			((AuthorWordImage)authorNameBlock).setParagraph(this);
			typesetLayout.getPaint().setTextSize(titleTextSize);
		}
		
		//摘要
		float lastSize = typesetLayout.getPaint().getTextSize();//作者的话／标题的字体大小
		// FULL_TEXT_SCALE is 1.0, so the summary keeps the size that is current at this point.
		typesetLayout.getPaint().setTextSize(FULL_TEXT_SCALE * lastSize);//摘要大小
		String content = updateText(authorWordInfo.content, false);
		if (!StringUtils.isEmpty(content)) {
			summaryBlock = new AuthorWordText(typesetLayout, content, SUB_TEXT_SCALE * maxLines);
		}
		
		//短摘
			String content2 = updateText(authorWordInfo.shortContent, true);
			if (!StringUtils.isEmpty(content2)) {
				shortSummaryBlock = new AuthorWordText(typesetLayout, content2, SUB_TEXT_SCALE * (float)maxLines);//摘要大小
			}
		// The size set before the summaries is restored, so the footer is built at the same size
		// as the title.
		typesetLayout.getPaint().setTextSize(lastSize);//恢复摘要前的字体大小
		
		//底部的感言
		if (!StringUtils.isEmpty(authorWordInfo.message)) {
			// CRLF pairs are removed, so the message is laid out as one continuous text.
			footerBlock = new PressableAuthorWord(typesetLayout, authorWordInfo.message.replace("\r\n", ""), maxLines);
		}

		// 恢复text size
		textPanel.getPaint().setTextSize(oldSize);
	}
	
	@Override
	protected boolean isTouchInside(float x, float y) {
		// The footer is the only touchable part. Without a footer, no touch is ever treated as
		// inside.
		if (footerBlock == null)
			return false;
		
		return ((PressableAuthorWord)footerBlock).isTouchInside(x, y);
	}
	
	@Override
	protected void onClick2(int x, int y) {
		// When ReaderUtils.isRepeatedAction reports false for this key and window, the click is
		// ignored.
		if (!ReaderUtils.isRepeatedAction(123123, 1500))
			return;
		
		ReadActionReceiver.sendJump(authorWordInfo.link);
	}

	/**
	 * Removes CRLF pairs, then cuts the text if it is over MAX_COMMENT_LENGTH. Null or empty input
	 * gives "". Example with MAX = 100 and a 150-char text: the short form is 70 chars plus "...",
	 * the full form is 100 chars plus "...". If 7*MAX/10 rounds down to 0, the short form is
	 * returned uncut.
	 */
	public String updateText(String msgContent, boolean isSpareArea) {
		if (TextUtils.isEmpty(msgContent))
			return "";

		String str = msgContent.replace("\r\n", "");

		if (str.length() > MAX_COMMENT_LENGTH) {
			if (isSpareArea) {
				int length = 7 * MAX_COMMENT_LENGTH / 10;
				if (length > 0) {
					str = str.substring(0, length) + "...";
				}
			} else {
				str = str.substring(0, MAX_COMMENT_LENGTH) + "...";
			}
		}

		return str;

	}

	@Override
	public void draw2(Canvas canvas, Paint paint) {

		// Nothing is drawn while isNotOverflow() is false.
		if (!isNotOverflow()) {
			return;
		}

		// The whole box is drawn at alpha 180, and the caller's alpha is restored at the end.
		int alpha = paint.getAlpha();
		paint.setAlpha(180);

		// bounds is set by layout(), so the background only matches the text after layout has run.
		// Any failure while drawing the nine-patch is logged so that the blocks are still drawn.
		try {
			NinePatch patch = new NinePatch(background, background.getNinePatchChunk(), null);
			Rect rect = new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
			patch.draw(canvas, rect);
		} catch (Throwable t) {
			LogUtils.printStackTrace(t);
		}
		
		if (authorWordBlock != null)
			authorWordBlock.draw2(canvas, paint);
		
		if (authorNameBlock != null)
			authorNameBlock.draw2(canvas, paint);
		
		if (summaryBlock != null)
			summaryBlock.draw2(canvas, paint);
		
		if (shortSummaryBlock != null)
			shortSummaryBlock.draw2(canvas, paint);
		
		if (footerBlock != null) {
			((PressableAuthorWord)footerBlock).setPressed(isPressed());
			footerBlock.draw2(canvas, paint);
		}	

		paint.setAlpha(alpha);
	}

	@Override
	public float layout(float offsetX, float offsetY, int drawHeight) {
		float yOffset = offsetY;
		yOffset += ReaderUtils.dpToPx(10);//上边距
		float gap = AppContext.getContext().getResources().getDimension(R.dimen.layoutGap);
		startY = yOffset;
		float textMarginLeft = getLeftPadding();
		
		//作者的话，这里是标题
		yOffset = authorWordBlock.layout(offsetX, yOffset, drawHeight);
		// The background starts below the title block, so the title is drawn above the box.
		float textMarginTop = yOffset;

		float textMarginRight = (typesetWidth - getRightPadding());
		//作者名称
		if (authorNameBlock != null) {
			yOffset = authorNameBlock.layout(offsetX, yOffset, drawHeight);
		}
		if (summaryBlock != null) {
			//摘要
			yOffset += gap;
			yOffset = summaryBlock.layout(offsetX, yOffset, drawHeight);
		}

		if (shortSummaryBlock != null) {
			//精简摘要
			if (summaryBlock != null)
				yOffset += 2 * gap;
			yOffset += gap;
			yOffset = shortSummaryBlock.layout(offsetX, yOffset, drawHeight);
		}

		if (footerBlock != null) {
			yOffset += 2 * gap;
			yOffset = footerBlock.layout(offsetX, yOffset, drawHeight);
		}

		//底部额外留白，最多三个间距
		if (yOffset < drawHeight) {
			for (int i = 0; i < 3; i++) {//作者的话，结束时再加大一些
				if (yOffset + gap >= drawHeight) {
					break;
				}
				yOffset += gap;
			}
		}
		//设置新的边界值
		bounds.set(textMarginLeft, textMarginTop, textMarginRight, yOffset);
		if (AuthorWordPage.DEBUG) {
			LogUtil.info("作者的话，yOffset:" + yOffset);
			LogUtil.debug("yOffset:" + yOffset + ",drawHeight:" + drawHeight);
		}
		
		endY = yOffset;
		// getHeight() returns this value, which is measured from startY. startY already includes
		// the 10dp top margin.
		heightDelta = yOffset - startY;

		return yOffset;
	}

	@Override
	public float getTop() {
		return startY;
	}

	@Override
	public float getHeight() {
		return heightDelta;
	}

	/**
	 * 是否包含touch在区域内
	 */
	@Override
	public boolean containsPoint(int x, float touchY) {
		// Only the vertical span between startY and endY is tested; x is not used.
		return (touchY >= startY && touchY <= endY);
	}
	
	@Override
	protected void onTouchDown() {
		interruptGroup(true);
	}
	
	@Override
	protected void onTouchUp() {
		interruptGroup(true);
	}

	/**
	 * Block objects, bounds and contentText are shared by reference, not duplicated. Because the
	 * name block is shared, setParagraph also makes the source's name block point to this copy.
	 */
	public AuthorWordPage(AuthorWordPage other) {
		super(other);
		authorWordInfo = other.authorWordInfo;
		contentText = other.contentText;
		authorWordBlock = other.authorWordBlock;
		authorNameBlock = other.authorNameBlock;
		if (authorNameBlock != null) {
			((AuthorWordImage)authorNameBlock).setParagraph(this);
		}
		summaryBlock = other.summaryBlock;
		shortSummaryBlock = other.shortSummaryBlock;
		footerBlock = other.footerBlock;
		bounds = other.bounds;
		typesetWidth = other.typesetWidth;
		readFileSource = other.readFileSource;
		heightDelta = other.heightDelta;
		startY = other.startY;
		endY = other.endY;
	}
}
