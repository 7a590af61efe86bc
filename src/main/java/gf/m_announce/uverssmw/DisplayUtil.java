/*
 * Holds one static value for the whole app; it reads 0.0 until MainActivity.onCreate sets it.
 */
package gf.m_announce.uverssmw;

/** The screen's density (1.0 on mdpi, 2.0 on xhdpi), set by MainActivity from its display metrics. */
public class DisplayUtil {
    static float density;
}
