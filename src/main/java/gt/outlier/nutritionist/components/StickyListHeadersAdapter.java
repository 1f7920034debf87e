/*
 * Adapter contract for a list with sticky headers: a header view and an id per position, plus
 * divider settings.
 */
package gt.outlier.nutritionist.components;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface StickyListHeadersAdapter {

	public abstract View getHeaderView(int position, View convertView);

	public abstract long getHeaderId(int position);

	public abstract void setDivider(Drawable divider, int dividerHeight);

	public abstract void setDivider(Drawable divider);

	public abstract void setDividerHeight(int headerDividersHeight);

}
