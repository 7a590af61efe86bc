/*
 * Holds two flags with no logic; a new instance starts with both false.
 */
package gf.m_announce.uverssmw;

/** The image download state of one row of AnnouncementAdapter. */
public class LoadState {
    boolean downloading;
    boolean failed;
}
