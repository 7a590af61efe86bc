/*
 * Plain data holder with no methods; the category list reads its package-private fields directly.
 */
package gf.m_announce.uverssmw;

/** One category row. color is six hex digits; iconData is a Base64 image, with or without a data: head. */
public class CategoryItem {
    String title;
    String description;
    String color;
    String iconData;
    boolean hasSubLinks;
    int subLinkType;
    int newCount;
    int type;
}
