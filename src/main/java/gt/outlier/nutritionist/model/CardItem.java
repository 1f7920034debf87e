package gt.outlier.nutritionist.model;

/**
 * One page of the splash screen's intro pager: a title and its text.
 */
public class CardItem {

    private String mTitle;
    private String mText;

    public CardItem(String title, String text) {
        mTitle = title;
        mText = text;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }
}
