/*
 * Plain data holder with no methods or checks: the fields are package-private and are filled one
 * by one (as Lists.announcement does), then read directly by the announcement list when it binds a
 * row.
 */
package gf.m_announce.uverssmw;

/**
 * One announcement. backgroundColor is six hex digits; description is HTML; publishDate and
 * expireDate are blank or a date-time of at least 10 characters. imageSize and ratioImageSize are
 * the expected sizes in bytes of imageName and ratioImageName.
 */
public class AnnouncementItem {
    String backgroundColor;
    String title;
    String description;
    String category;
    String hashtag;
    String publishDate;
    String expireDate;
    String imageName;
    String ratioImageName;
    int imageSize;
    int ratioImageSize;
}
