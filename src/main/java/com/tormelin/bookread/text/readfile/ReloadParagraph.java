/*
 * Lays out and draws a message paragraph followed by a horizontally centred rounded box that holds
 * a reload string read from resources; a tap inside the box calls
 * ReadActionReceiver.sendChapterReload. The constructor measures horizontal positions for both
 * texts once, and measures the reload text at its own 17sp size by setting that size on the
 * panel's paint for a while. layout then fills the x,y position arrays, sets the box's top and
 * bottom, and records the paragraph's vertical span, so it must run before draw2. draw2 strokes
 * the box and draws the reload text at half alpha while pressed, and both touch down and touch up
 * report a content change.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.BufferUtil;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.text.textpanel.TextLayout2;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.util.ChineseConverter;
import com.tormelin.bookread.util.ReaderUtils;

public class ReloadParagraph  extends BaseParagraph
    implements ParagraphRenderer,ParagraphTouchListener{
	/**
	 * When true, layout logs the measured height of the reload text.
	 */
	private static boolean showDebug =true;
	private static ChineseConverter sHelper = new ChineseConverter();
	/**
	 * top, bottom and height are set only by layout; until then containsPoint and getHeight see
	 * zero.
	 */
	private float height=0;
	private float top;
	private float bottom;
	/**
	 * Line-start offsets and per-character x positions from the panel's plain layout;
	 * contentPositions holds interleaved x,y pairs.
	 */
	private int[] contentCharOffsets;
	private float[] contentPositions;
	float[] contentCharWidths;
	StringBuffer reloadText;

	private int[] reloadCharOffsets;
	private float[] reloadPositions;
	float[] reloadCharWidths;
	RectF boxRect; //边框
	float originalTextSize; //原来的字体大小
	StringBuffer content;

    //重新加载自己的字体大小
    float reloadTextSize = ReaderUtils.spToPx(17);

	/**
	 * The given buffer is kept, not copied, and normalized before it is laid out.
	 */
	public ReloadParagraph(StringBuffer content,TextPanel ts, int paraEmptyLineState) {
		super(content);
		this.content = content;
		boxRect = new RectF();

        int resId = R.string.reload_string;

		reloadText = new StringBuffer(AppContext.getContext().getString(resId));
    	BufferUtil.normalize(this.content);
		BufferUtil.normalize(reloadText);
		initLayout(ts, paraEmptyLineState);
	}
	
	/**
	 * Needs the panel's paint at the paragraph text size; the size is changed for the reload pass
	 * and set back before returning.
	 */
	private void initLayout( TextPanel textPanel,int paraEmptyLineState){
		contentCharOffsets=TextParagraph.createLineHeads(this.content, null);
		int drawWidth = textPanel.getWidth();
		contentCharWidths = textPanel.layoutPlain(this.content, contentCharOffsets, paraEmptyLineState);

        originalTextSize = textPanel.getPaint().getTextSize();
        textPanel.getPaint().setTextSize(reloadTextSize);
        TextLayout2.TextLayoutParams params = new TextLayout2.TextLayoutParams();
        params.width = drawWidth;
        params.leftPadding = getLeftPadding();
        params.rightPadding = getRightPadding();
        params.indentSize = ReadSettings.getInstance().getIndentSize();
        params.indentMode=ReadSettings.getInstance().indentMode;
        TextLayout2 textLayout2 = new TextLayout2(textPanel.getPaint(),params);

        reloadCharOffsets=TextParagraph.createLineHeads(reloadText, null);
        reloadCharWidths=  textLayout2.layoutPlain(reloadText, reloadCharOffsets, paraEmptyLineState);
        int lineEnd=reloadText.length();
        // Treats the reload text as a single line: the span from the first to the last character's
        // x plus one text size for the last glyph. Example: x from 10 to 100 with size 50 gives
        // width 140; with drawWidth 1000, start = 430 - 10 = 420, so the first character moves to
        // 430.
        float lineWidth=reloadCharWidths[lineEnd - 1]-reloadCharWidths[0]+reloadTextSize;
        float start=(drawWidth - lineWidth)/2; //居中绘制
        start=start-reloadCharWidths[0];
        for(int i=0;i<lineEnd;i++){
        	reloadCharWidths[i]=reloadCharWidths[i]+start;
        }
        // The box is 246dp wide and centred using int maths. Example: drawWidth 1080 and a box of
        // 738px give left 171 and right 909.
        int boxWidthDp = 246;
        boxRect.left = (drawWidth - ReaderUtils.dpToPx(boxWidthDp))/2;
        boxRect.right = (drawWidth + ReaderUtils.dpToPx(boxWidthDp))/2;
        // Without this restore, the panel's later paragraphs would be measured at the reload size.
        textPanel.getPaint().setTextSize(originalTextSize);
        
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        // An overflowing paragraph draws nothing at all.
        if(!isNotOverflow()){
             return;
         }
		canvas.drawPosText(this.content.toString(), contentPositions, paint);
		// The paint is shared with other paragraphs, so every field changed below is saved here
		// and restored at the end.
		int color = paint.getColor();
		int oriAlpha = paint.getAlpha();
		boolean oriDither = paint.isDither();
		Style oriStyle = paint.getStyle();
		float oriStrokeWidth = paint.getStrokeWidth();

		paint.setDither(true);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(ReaderUtils.dpToPx(1));
        // The pressed alpha applies to both the box and the reload text; it is restored only after
        // the text is drawn.
        if (this.isPressed()) {
            paint.setAlpha(128);
        }
		float radius = ReaderUtils.dpToPx(5);
        canvas.drawRoundRect(boxRect, radius, radius, paint);

        // Fill style is restored before the text so the reload string is not drawn as outlines.
        paint.setStrokeWidth(oriStrokeWidth);
		paint.setStyle(oriStyle);

        float originalSize = paint.getTextSize();
        paint.setTextSize(reloadTextSize);
        canvas.drawPosText(reloadText.toString(), reloadPositions, paint);
        paint.setTextSize(originalSize);

        // 恢复画笔数据
        paint.setAlpha(oriAlpha);
        paint.setColor(color);
        paint.setDither(oriDither);
	}

	@Override
	public float layout(float start, float top, int drawHeight) {
        this.top = top;
        float y = top;
        // Two floats per character for x,y, plus one spare slot.
        contentPositions = ReaderUtils.ensureCapacity(contentPositions,
                this.content.length() * 2 + 1);
        int[] endPosAndState = new int[2];
        float lineSpacing = ReadSettings.getInstance().getLineSpacing(); //线间距
        // y comes back just below the last content line.
        y = LineWrapHelper.computePositions(start, y, drawHeight,
                this.content,
                contentCharWidths, contentCharOffsets,
                this.originalTextSize, lineSpacing, contentPositions,
                endPosAndState);
        //处理重连文本
        int padding = ReaderUtils.dpToPx(80);
        // 80dp gap above the box, then 13dp inner padding before the reload text.
        boxRect.top = y + padding;

        int textPaddingDp = 13;
        int textPadding = ReaderUtils.dpToPx(textPaddingDp);
        y = boxRect.top + textPadding;
        reloadPositions = ReaderUtils.ensureCapacity(reloadPositions, reloadText.length() * 2 + 1);

        float startpos=y;
        float y2=LineWrapHelper.computePositions(start, y, drawHeight,
                reloadText,
                reloadCharWidths, reloadCharOffsets,
                this.reloadTextSize, lineSpacing,reloadPositions, endPosAndState);
        if(showDebug) {
            LogUtil.d(" textheight:" + (y2 - startpos) + ",reloadTextSize:" + reloadTextSize + ",positon[1]" + reloadPositions[1] + ",startPosition" + startpos);
        }

        // Extra space below the text of one fifth of the text size. Example: 51px text gives
        // 10.2px, and the box ends that much plus 13dp below the text.
        float edgeHeight = this.reloadTextSize/5;
        y = y2;
        boxRect.bottom = y + edgeHeight + textPadding;
        y = boxRect.bottom;


        // The same 80dp gap follows the box, so the returned y includes it.
        y += padding;// 加上消息text下面80dp空占位区域

        this.bottom = y;
        this.height = bottom - this.top;
        return y;
	}

    /**
     * Arrays and boxRect are shared references, so a layout on either paragraph moves the box
     * edges the other one sees.
     */
    public ReloadParagraph(ReloadParagraph ts) {
    	super(ts);
    	this.content=ts.content;
    	this.originalTextSize=ts.originalTextSize;
    	
        this.height = ts.height;
        this.top = ts.top;
        this.bottom = ts.bottom;
        this.contentCharOffsets = ts.contentCharOffsets;
        this.contentPositions = ts.contentPositions;
        this.contentCharWidths = ts.contentCharWidths;
        
        this.reloadText = ts.reloadText;
        this.reloadPositions = ts.reloadPositions;
        this.reloadCharWidths = ts.reloadCharWidths;
        this.boxRect = ts.boxRect;
        this.reloadCharOffsets=ts.reloadCharOffsets;
    }
	
	@Override
	public float getTop() {
        return top;
	}

    @Override
	protected boolean isTouchInside(float x, float y) {
        return boxRect.contains(x,y);
	}

	@Override
	public float getHeight() {
		return height;
	}
	@Override
    public boolean containsPoint(int x,float y){
    	// x is ignored; only the vertical range from the last layout is checked.
    	return y>=top&&y<=bottom;
    }

	@Override
	protected void onClick2(int x, int y) {
        ReadActionReceiver.sendChapterReload();
	}

	@Override
	protected void onTouchDown() {
        // draw2 changes alpha while pressed, so both touch edges report a content change.
        onContentChanged();
	}

	@Override
	protected void onTouchUp() {
		onContentChanged();
	}
}
