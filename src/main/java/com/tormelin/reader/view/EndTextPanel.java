/*
 * Draws the reader's end-of-chapter text block: an optional chapter title followed by paragraphs.
 * The block is laid out with the shared TextPanel engine, using the font, size, line spacing,
 * bold, italic and indent mode from ReadSettings. refreshSettings must run before calculateHeight
 * or onDraw, because both read settings; both constructors call it. calculateHeight predicts the
 * pixel height for a given width by repeating the same layout without drawing. onDraw walks the
 * laid-out lines and advances drawY. setParagraphData replaces the paragraph list and schedules a
 * redraw.
 */
package com.tormelin.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.bookread.BookReadConfig;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.text.textpanel.TextPanelFactory;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.utils.LogUtils;

import text.Paragraph;
import text.TextChar;
import text.TextSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EndTextPanel extends View {
	
	/**
	 * Copied into textHeight on each settings refresh. calculateHeight keeps its own local total
	 * instead.
	 */
	private int fallbackTextSize = 20;
	private ReadSettings settings;
	public EndTextPanel(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		refreshSettings();
	}
	
	public void refreshSettings() {
		settings = ReadSettings.getInstance();
		
		TextPanel.clearTypeset2();
		
		// The size follows the font-scale-aware density. With scaledDensity 2 and level 6, (6 +
		// 12) * 2 + 0.5 = 36.5, which truncates to 36px.
		float density = getContext().getResources().getDisplayMetrics().scaledDensity;
		int fontSize = (int) (density * (settings.getTextSizeLevel() + 12) + 0.5f);
		this.textSize = fontSize;
		textPaint.setTextSize(fontSize);
		lineSpacing = settings.getLineSpacing();
		// Any non-null bold or italic setting turns that style on. Italic is imitated by skewing
		// glyphs by -0.3 horizontally.
		if (settings.getBoldStyle() != null) {
			textPaint.setFakeBoldText(true);
		}
		else {
			textPaint.setFakeBoldText(false);
		}
		if (settings.getItalicStyle() != null) {
			textPaint.setTextSkewX(-0.3f);
		}
		else {
			textPaint.setTextSkewX(0);
		}
		
		textHeight = fallbackTextSize;
	}
	
	/**
	 * 设置字体大小
	 * @param textSize 字体大小
	 */
	public void setTextSize(int textSize) {
		// Only the field changes; the paint keeps its size until refreshSettings or setTextsize
		// runs. Line advances in calculateHeight and onDraw use this field.
		this.textSize = textSize;
	}
	
	public void setTextsize(int px) {
		// Converts dp to px and rounds. For example, 12 at density 2.5 gives 30.5, which truncates
		// to 30.
		textSize = (int)(px * getContext().getResources().getDisplayMetrics().density + 0.5f);
		this.textPaint.setTextSize(textSize);
	}
	private int textSize = 20;
	
	public void setH_spacing(int h_spacing) {
		
	}
	private int lineSpacing = 10;
	private int indent = 0;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 设置字体颜色
	 * @param color 字体颜色
	 */
	public void setColor(int color) {
		this.textColor = color;
		textPaint.setColor(color);
	}
	
	public void refreshColor()
	{
		// settings is set only by refreshSettings, which both constructors call.
		// Call it before refreshColor, calculateHeight or onDraw.
		setColor(settings.getTextColor());
	}
	
	private int textColor;
	private float textHeight = 0;
	private float drawY = 0;
	private String chapterTitle;
	/**
	 * 设置章节标题
	 * @param title 章节标题
	 */
	public void setChapterTitle(String title) {
		this.chapterTitle = title;
	}

	/**
	 * 返回背景颜色
	 * @return 背景颜色
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * 返回字体颜色
	 * @return 字体颜色
	 */
	public int getColor() {
		return textColor;
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		super.setBackgroundColor(color);
	}

	/**
	 * 设置背景颜色
	 * @param color 背景颜色
	 */
	public void setBackground(int color) {
		// Records the colour for getBackgroundColor only. Unlike setBackgroundColor, it does not
		// change the view's drawn background.
		backgroundColor = color;
	}

	private int backgroundColor = 0;
	private boolean enabled = true;
	public EndTextPanel(Context ctx) {
		super(ctx);
		refreshSettings();
	}
	
	/**
	 * 是否包含文章段落
	 * @return 段落数据是否不为空
	 */
	public boolean hasParagraphs() {
		return this.paragraphs != null && this.paragraphs.size() > 0;
	}
	
	/**
	 * Always zero here, so the layout width equals the width passed in and x positions are not
	 * shifted.
	 */
	private Rect padding = new Rect(0, 0, 0, 0); 
	/**
	 * 计算 EndTextPanel 高度
	 * @param width 宽度
	 * @return EndTextPanel 高度
	 */
	public int calculateHeight(int width) {
		int textHeight = 0;
		
		// The typeface is loaded from settings on each call, so measured heights use the same font
		// that onDraw renders with.
		textPaint.setTypeface(FontManager.loadTypeface(settings.getFontName()));
		// Total is the top margin, plus one textSize gap, plus the title spacing, plus the title
		// lines, plus every paragraph's lines.
		textHeight += LayoutConstants.TOP_MARGIN;
		textHeight += textSize;//第一排间距
		textHeight += settings.getTitleSpacing();
		try{
			// The title is measured at the chapter-title size, and the saved size is put back
			// before the paragraphs are measured.
			float oldTextSize=textPaint.getTextSize();
			 textPaint.setTextSize(ReaderUtils.spToPx(BookReadConfig.chapterTitleSize));
		  if (!TextUtils.isEmpty(chapterTitle)) {//有章节标题
			char[] chapterTitles = chapterTitle.toCharArray();
			int[] breakPoints = new int[chapterTitles.length];
			for(int i = 0; i < breakPoints.length; i++) {
				breakPoints[i] = -1;
			}
			
			//计算各个字符的x坐标
	        TextPanel daoliu = TextPanelFactory.create(textPaint, width-(padding.left+padding.right),indent);
	        daoliu.setDirty(true);
	        Paragraph ss = new Paragraph();
	        ss.setTitle(true);
	        float[] x_positions = daoliu.layoutParagraph(new StringBuffer(new String(chapterTitles)), breakPoints, 0, ss);
	        // When the layout produced line segments, each title line costs textSize + lineSpacing
	        // + 4. Otherwise lines are counted from x positions: a new line starts whenever a
	        // character's x does not exceed the previous one, so positions 0, 20, 40, 0 give two
	        // lines.
	        if(!ss.getLines().isEmpty()) {
	        	textHeight+=(textSize + lineSpacing+4) * ss.getLines().size();
	        } else {
	        	for(int i = 0; i < chapterTitles.length; i++) {
					if(i != 0) {
						try {
							if(x_positions[i] <= x_positions[i - 1] && x_positions[i - 1] != TextPanel.POS_NONE) {
								textHeight += (textSize + lineSpacing + 4);
							}
						} catch(Exception e) {
							
						}
					} 
				}
				textHeight += (textSize + lineSpacing + 4);   //这个地方加4,章节名字跟文字有4的距离
	        }
		   }
		  
		  textPaint.setTextSize(oldTextSize);
		  
			List<char[]> paragraphs = this.paragraphs;
			for(int i=0;i<paragraphs.size();i++){
				char[] content = paragraphs.get(i);
				
				int[] breakPoints = new int[content.length];
				Arrays.fill(breakPoints, -1);
				
		        TextPanel daoliu = TextPanelFactory.create(textPaint, width-(padding.left+padding.right),indent);
		        daoliu.setDirty(true);
		        Paragraph ss = new Paragraph();
		        float[] x_positions = daoliu.layoutParagraph(new StringBuffer(new String(content)), breakPoints, 0, ss);
		        // Each paragraph line costs textSize + lineSpacing, without the extra 4px that
		        // title lines get.
		        if(!ss.getLines().isEmpty()){
		        	textHeight+=(textSize + lineSpacing)*ss.getLines().size();
		        }else{
		        	//x坐标未递增时换行
					for(int j = 0; j < content.length; j++) {
						if(j != 0) {
							if(x_positions[j] <= x_positions[j - 1] && x_positions[j - 1] != TextPanel.POS_NONE) {
								textHeight += (textSize + lineSpacing);
							}
						}
					}
					// Blank-line padding applies only in the x-position fallback. Mode 0 adds two
					// line heights because the shift binds after the addition: textSize 20 and
					// lineSpacing 10 give 60. Mode 1 adds one line height. The last line, which no
					// break counted, is added afterwards.
					int indentMode = settings.getIndentMode();
	        		if(indentMode == 0){
	        			textHeight+=(textSize + lineSpacing<<1);//添加两行空行
	        		}else if(indentMode == 1){
	        			textHeight+=(textSize + lineSpacing);//添加一行空行
	        		}
		        	textHeight+=(textSize + lineSpacing);
		        }
			}
		}catch (Exception e) {
			LogUtils.logException(e);
			// Any exception during layout is logged, and a fixed 960px is returned instead of a
			// partial total.
			return 960;
		}		
		return textHeight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
			int width = super.getMeasuredWidth();
			
			// A baseline past the bottom margin stops drawing, but only in the per-character
			// fallback path below.
			int maxY = super.getMeasuredHeight() - LayoutConstants.BOTTOM_MARGIN;
			
			int interval = lineSpacing + this.textSize;
			// drawY is a running baseline that is reset at the start of every draw.
			// drawChapterTitle and the paragraph loop both advance it.
			drawY = LayoutConstants.TOP_MARGIN;
			
			textPaint.setTypeface(FontManager.loadTypeface(settings.getFontName()));
			
			// The colour is reread from settings on every draw, so a setColor call made between
			// draws is overwritten here.
			setColor(settings.getTextColor());

			if (!(chapterTitle == null)) {// 如果章节标题文字不为空
				drawChapterTitle(canvas, chapterTitle,width);
			}
			drawY += settings.getTitleSpacing();
			
		try {
		List<char[]> paragraphs = this.paragraphs;
		for(int i=0;i<paragraphs.size();i++){
				
				char[] content = paragraphs.get(i);
				
				int[] breakPoints = new int[content.length];
				Arrays.fill(breakPoints, -1);
				
		        TextPanel daoliu = TextPanelFactory.create(textPaint, width-(padding.left+padding.right),indent);
		        daoliu.setDirty(true);
		        // The one shared buffer is cleared and refilled for each paragraph.
		        textBuffer.setLength(0);
		        
		        textBuffer.append(String.valueOf(content));
		        
		        Paragraph ss = new Paragraph();
		        float[] x_positions = daoliu.layoutParagraph(textBuffer, breakPoints, 0, ss);
		        if(ss.getLines().isEmpty() ) {
		        
					for (int j = 0; j < content.length; j++) {
						if (j != 0) {
							if(x_positions[j] <= x_positions[j - 1] && x_positions[j - 1] != TextPanel.POS_NONE) {
								drawY += (textSize + lineSpacing);
								// The break leaves only this paragraph's character loop. The
								// blank-line advances after it still apply, and later paragraphs
								// still run.
								if(drawY > maxY) {
									break;
								}
							}
						}
						   canvas.drawText("" + content[j], x_positions[j] + padding.left, drawY, textPaint);
					}
					int indentMode = settings.getIndentMode();
					if (indentMode == 0) {
						drawY += (textSize + lineSpacing<<1);// 添加两行空行
					} else if (indentMode == 1) {
						drawY += interval;// 添加一行空行
					}
					 drawY += interval;
				}else {
					// In the segment path drawY advances before each line, so it is that line's
					// baseline, and each character adds its own vertical offset.
					for (TextSegment segment:ss.getLines()) {
						drawY += interval;
					    for (TextChar genChar : segment.getChars()) {
						    if(genChar.isCanDraw()) {
							   
							    canvas.drawText(genChar.getData(), genChar.getX(), drawY + genChar.getDrawY(), textPaint);
						    }
					    }
					}
				}
				

		}
			
		} catch(Exception e) {
			LogUtils.logException(e);
		}
	}
	
    private StringBuffer textBuffer = new StringBuffer();
   
    private Paint bufferPaint=new  Paint(Paint.ANTI_ALIAS_FLAG);
    private void drawChapterTitle(Canvas canvas,String chapterTitle,int width) {
		// The shared TextPanel typeset state is cleared on both sides of title layout. The paint
		// size is restored at the end even when layout throws an Exception.
		TextPanel.clearTypeset2();
		float oldTextSize=textPaint.getTextSize();
		 textPaint.setTextSize(ReaderUtils.spToPx(BookReadConfig.chapterTitleSize));
		try{
			char[] chapterTitles = chapterTitle.toCharArray();
			int[] breakPoints = new int[chapterTitles.length];			
			Arrays.fill(breakPoints, -1);
			
	        TextPanel daoliu = TextPanelFactory.create(textPaint, width-(padding.left+padding.right),indent);
	        daoliu.setDirty(true);
	        Paragraph ss = new Paragraph();
	        ss.setTitle(true);
	        float[] x_positions = daoliu.layoutParagraph(new StringBuffer(new String(chapterTitles)), breakPoints, 0, ss);
	        if(!ss.getLines().isEmpty()) {
	        	for (TextSegment segment:ss.getLines()) {
		  	        for (TextChar genChar : segment.getChars()) {
			  	        if(genChar.isCanDraw()) {
			  	     		  
			  	          canvas.drawText(genChar.getData(), genChar.getX(), drawY + genChar.getDrawY(), textPaint);
		
			  	        }

		  	        }
	        	// Title lines draw at the current drawY and advance afterwards, unlike paragraph
	        	// lines, which advance first.
	        	drawY += textSize + lineSpacing;
	        	}
	        } else {
	        	for(int i = 0; i < chapterTitles.length; i++) {
				    if(i != 0) {
					    if(x_positions[i] <= x_positions[i - 1] && x_positions[i - 1] != TextPanel.POS_NONE) {
						    drawY += (textSize + lineSpacing);
					    }
				    }
				    
				
				    canvas.drawText("" + chapterTitles[i], x_positions[i] + padding.left, drawY, textPaint);
				}
	        }
		   
	  
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		TextPanel.clearTypeset2();
		textPaint.setTextSize(oldTextSize);
   }
	
	/**
     * 解析宽度
     */
    private int measureWidth(int defaultWidth) {
        int result = 0;
        // 获得它的父容器为它设置的测量模式和大小
        int specMode = MeasureSpec.getMode(defaultWidth);
        int specSize = MeasureSpec.getSize(defaultWidth);
        result = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                80,
                getResources().getDisplayMetrics());
        // Called for the height. AT_MOST or EXACTLY takes the parent's size; an unspecified spec
        // falls back to 80dp.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    /**
     * 解析高度
     */
    private int measureHeight(int defaultHeight) {
        int result = 500;
        int specMode = MeasureSpec.getMode(defaultHeight);
        int specSize = MeasureSpec.getSize(defaultHeight);

        // Called for the width. An unspecified spec falls back to 500px.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 评估出来的宽高要反着取
        int width = measureHeight(widthMeasureSpec);
        int height = measureWidth(heightMeasureSpec);
        // 设置最终的宽高
        setMeasuredDimension(width, height);
    }
	
    /**
     * Paragraphs stored as char arrays, read directly by calculateHeight and onDraw. The whole
     * list is replaced rather than edited in place.
     */
    ArrayList<char[]> paragraphs = new ArrayList<char[]>();
	/**
	 * A null list clears the text, and each string is copied into a char array. postInvalidate
	 * lets this run off the UI thread.
	 */
	public void setParagraphData(List<String> content){
		ArrayList<char[]> data = new ArrayList<char[]>();
		if(content != null){
			for(String i:content){
				data.add(i.toCharArray());
			}
		}
		paragraphs = data;
		postInvalidate();
	}
	
	
}
