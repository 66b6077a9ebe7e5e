/*
 * Lays out a chapter page that ends in a PayParagraph. It adds the chapter name as the first
 * paragraph and reads every non-blank paragraph from the start of the chapter file. When the last
 * paragraph is a PayParagraph, that paragraph is placed first to learn its top, then earlier
 * paragraphs fill the space above it, and the pay paragraph is appended last. Otherwise only the
 * title stays on the page.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Paint;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.readfile.ChapterReadFile;
import com.tormelin.bookread.text.readfile.PayParagraph;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.text.warehouse.ChapterWarehouse;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面布局辅助类
 */
public class PageLayoutHelper {
    public static void layoutPageBlock(Context context, TextPage textPage, ChapterReadFile readFile, TextPanel textPanel, Paint fontPaint, float startY) {
        try {
            readFile.seek(0L, true);
            textPage.setStartOffset(0L);
            List<TextParagraph> paragraphArray = new ArrayList<TextParagraph>();
            TextParagraph textPara = TextParagraph.createPlainParagraph(new StringBuffer(textPage.chapterInfo.chapterName), textPanel);
            // The title sits one line space below startY. The returned y is where body layout
            // continues.
            float y = textPage.layoutParagraphSimple(textPara, ReadSettings.getInstance().getLineSpace() + startY, fontPaint);
            textPage.addParagraph(textPara);
            do {
                // create2 returns null at the end of the file, which ends the loop. Paragraphs
                // that are blank after trim are dropped.
                textPara = TextParagraph.create2(readFile, textPanel, ReadSettings.getInstance(), readFile.getFileName(), "", 0, -1L, context);
                if (textPara != null && !StringUtils.isEmpty(textPara.getData().toString().trim())) {
                    paragraphArray.add(textPara);
                }
            } while (textPara != null);
            int size = paragraphArray.size();
            if (size == 0) return;

            TextParagraph lastParagraph = paragraphArray.get(size - 1);
            if (!(lastParagraph instanceof PayParagraph)) return;

            PayParagraph payImageParagraph = (PayParagraph) lastParagraph;
            // This pass only measures the pay paragraph's top from the title's y; it does not add
            // the paragraph to the page.
            textPage.layoutParagraphSimple(payImageParagraph, y, fontPaint);
            int drawImageHeight = (int) payImageParagraph.getTop();
            int maxY = textPage.getMaxYForContent();
            // Content height is capped where the panel starts (it lies at the page foot) while the
            // earlier paragraphs are laid out, then restored on the last line.
            textPage.setMaxYForContent(drawImageHeight);
            textPage.setStartY(startY);
            if (drawImageHeight > 0) {
                for (int i = 0; i < size - 1; i++) {
                    lastParagraph = paragraphArray.get(i);
                    y = textPage.layoutParagraphSimple(lastParagraph, y, fontPaint);
                    textPage.addParagraph(lastParagraph);
                    // The paragraph that reaches the top is still added. For example, with top 800
                    // and paragraphs ending at 300, 620 and 850, all three are added and layout
                    // stops before the fourth.
                    if (y >= drawImageHeight) {
                        break;
                    }
                }
            }
            textPage.setDrawHeight(maxY);
            textPage.addParagraph(payImageParagraph);
            textPage.setMaxYForContent(maxY);
        } catch (Throwable e) {
            // The page keeps whatever was added before the failure.
            ChapterWarehouse.reportError(e, textPage.getChapterInfo());
        }

    }
}
