/*
 * Splits story text into screen pages and draws one page at a time onto a Canvas. The text is held
 * whole with carriage returns removed and is laid out lazily. pageDown fills up to lineCount lines
 * starting at pageBegin, breaking at each newline and wherever breakText says the width runs out,
 * and sets pageEnd. pageUp walks back paragraph by paragraph to find where the previous page
 * starts. pageBegin, pageEnd and lines together describe the current page, and openContent and
 * setFontSize reset all three to the start.
 */
package com.evmeria.android.ilisten;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 故事文本分页：按段落和屏幕宽度折行，每页的起止位置为文本中的字符下标
 */
public class PageReader {

	/**
	 * The margin applies on every side: text width is width - 2 * margin and usable height is
	 * height - 2 * margin.
	 */
	private final int width, height, margin;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String content = "";
	private ArrayList<String> lines = new ArrayList<String>();
	private int pageBegin = 0;
	private int pageEnd = 0;
	private int fontSize;
	private int lineHeight;
	private int lineCount;
	private int backgroundColor = 0xfffbf0da;
	private Bitmap backgroundBitmap;
	/**
	 * Only prePage and nextPage set these flags, and they reflect the last attempted move.
	 */
	private boolean firstPage = false;
	private boolean lastPage = false;

	public PageReader(int width, int height, float density,
			SharedPreferences settings, AssetManager assets) {
		this.width = width;
		this.height = height;
		margin = (int) (15 * density);
		// The font size defaults to 18 scaled by density, e.g. 54 at density 3, unless the
		// "m_fontSize" preference holds a value.
		setFontSize(settings.getInt("m_fontSize", (int) (18 * density)));
	}

	public void openBook(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		in.close();
		// The whole file is decoded as UTF-8 in one piece, so multi-byte characters split across
		// reads stay intact.
		openContent(out.toString("UTF-8"));
	}

	public void openContent(String content) {
		// Dropping "\r" makes "\r\n" line ends count as a single "\n" break.
		this.content = content.replace("\r", "");
		pageBegin = 0;
		pageEnd = 0;
		lines.clear();
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		backgroundBitmap = bitmap;
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int size) {
		fontSize = size;
		paint.setTextSize(size);
		// Line spacing is 1.5 times the size, e.g. 54 for size 36. lineCount is how many such
		// lines fit, at least 1; e.g. height 1000 and margin 45 give (1000 - 90) / 54 = 16.
		lineHeight = size * 3 / 2;
		lineCount = Math.max(1, (height - 2 * margin) / lineHeight);
		// Any size change invalidates the layout, so reading restarts at the beginning of the
		// text.
		pageBegin = 0;
		pageEnd = 0;
		lines.clear();
	}

	public int getPageBegin() {
		return pageBegin;
	}

	public int getPageEnd() {
		return pageEnd;
	}

	public int getBookLength() {
		return content.length();
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void nextPage() throws IOException {
		// lastPage is true when the current page already reaches the end of the text; the page
		// then stays as it is.
		lastPage = pageEnd >= content.length();
		if (!lastPage) {
			pageBegin = pageEnd;
			lines = pageDown();
		}
	}

	public void prePage() throws IOException {
		firstPage = pageBegin <= 0;
		if (!firstPage) {
			// pageUp moves pageBegin back by one page's worth of lines, and pageDown then lays out
			// from there and resets pageEnd.
			pageUp();
			lines = pageDown();
		}
	}

	public void drawPage(Canvas canvas) {
		// An empty lines list means nothing has been laid out yet, for example after openContent
		// or setFontSize, so the page is built from pageBegin here.
		if (lines.isEmpty()) {
			lines = pageDown();
		}
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		} else {
			canvas.drawColor(backgroundColor);
		}
		// y is a text baseline, so the first line sits fontSize below the top margin.
		int y = margin + fontSize;
		for (String line : lines) {
			canvas.drawText(line, margin, y, paint);
			y += lineHeight;
		}
	}

	private ArrayList<String> pageDown() {
		ArrayList<String> result = new ArrayList<String>();
		pageEnd = pageBegin;
		// Each outer pass handles one paragraph, meaning the text up to the next "\n" or the end
		// of the text.
		while (result.size() < lineCount && pageEnd < content.length()) {
			int paraEnd = content.indexOf('\n', pageEnd);
			if (paraEnd < 0) {
				paraEnd = content.length();
			}
			do {
				int next = nextLineStart(pageEnd, paraEnd);
				result.add(content.substring(pageEnd, next));
				pageEnd = next;
			} while (pageEnd < paraEnd && result.size() < lineCount);
			// Steps over the "\n" once a paragraph is finished, so the break never starts a line.
			// An empty paragraph, as in "\n\n", still adds one empty line.
			if (pageEnd == paraEnd && paraEnd < content.length()) {
				pageEnd++;
			}
		}
		return result;
	}

	private void pageUp() {
		int count = 0;
		while (count < lineCount && pageBegin > 0) {
			// If pageBegin follows a "\n", the previous paragraph ends just before it; otherwise
			// pageBegin is mid-paragraph and that paragraph is cut off at pageBegin.
			int paraEnd = content.charAt(pageBegin - 1) == '\n' ? pageBegin - 1 : pageBegin;
			// lastIndexOf gives -1 when there is no earlier "\n", so adding 1 gives 0, the start
			// of the text.
			int paraStart = content.lastIndexOf('\n', paraEnd - 1) + 1;
			ArrayList<Integer> starts = new ArrayList<Integer>();
			int start = paraStart;
			do {
				starts.add(start);
				start = nextLineStart(start, paraEnd);
			} while (start < paraEnd);
			// Takes only as many of the paragraph's last lines as still fit; e.g. 5 lines with 3
			// slots left moves pageBegin to the start of the third line.
			int take = Math.min(starts.size(), lineCount - count);
			count += take;
			pageBegin = starts.get(starts.size() - take);
		}
	}

	private int nextLineStart(int start, int paraEnd) {
		// breakText counts how many characters, measured forward, fit within the text width.
		int count = paint.breakText(content, start, paraEnd, true, width - 2 * margin, null);
		// At least one character per line, so a glyph wider than the line still advances and
		// layout cannot stall; the result never passes the paragraph end.
		return Math.min(paraEnd, start + Math.max(1, count));
	}
}
