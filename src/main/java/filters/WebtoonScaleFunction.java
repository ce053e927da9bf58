/*
 * Scales each page so its width fills a fraction of the available width; e.g. maxWidth 1080, scale
 * 0.5 and page width 540 give 1.0. The position argument is ignored.
 */
package filters;

import com.jalvinor.books.viewer.reader.pagecontent.PageSize2;
import com.jalvinor.books.viewer.reader.pagecontent.ScaleCalculator;

public final class WebtoonScaleFunction implements ScaleCalculator {
	public final float scale;
	
	public WebtoonScaleFunction(final float scale) {
		super();
		this.scale = scale;
	}
	
	@Override
	public final float calculateScale(int maxWidth, int position, PageSize2 size) {
		return maxWidth * this.scale / size.width;
	}
}
