/*
 * Pager adapter that builds each card view in code from mData, a list that only grows through
 * addCardItem. instantiateItem adds the card to the container and returns the card itself as the
 * page key. isViewFromObject compares that key by identity, and destroyItem removes it.
 */
package gt.outlier.nutritionist.custom;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import gt.outlier.nutritionist.model.CardItem;

import java.util.ArrayList;

/**
 * Pager of intro cards, one page per added CardItem: its title above its text.
 */
public class CardPagerAdapter extends PagerAdapter {

    private final ArrayList<CardItem> mData = new ArrayList<>();

    public void addCardItem(CardItem item) {
        mData.add(item);
        // Tells the pager that the count changed, so the new card can be shown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CardItem item = mData.get(position);
        float density = container.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, used around the card and between the title and the text.
        int padding = (int) (16 * density);

        LinearLayout card = new LinearLayout(container.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(container.getContext());
        title.setGravity(Gravity.CENTER);
        // The single-argument setTextSize takes sp.
        title.setTextSize(20);
        title.setText(item.getTitle());
        card.addView(title);

        TextView text = new TextView(container.getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, padding, 0, 0);
        text.setText(item.getText());
        card.addView(text);

        // The pager expects the page to be added to the container before it is returned.
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
