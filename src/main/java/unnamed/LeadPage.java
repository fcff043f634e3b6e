package unnamed;

/**
 * A page of the business lead pager: an image and a caption, set before the page's view is made.
 */
public interface LeadPage {

    void setImageUrl(String url);

    void setText(String text);
}
