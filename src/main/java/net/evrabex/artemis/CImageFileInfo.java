/*
 * Holds three public int fields and no behaviour, filled together for one image.
 */
package net.evrabex.artemis;

/**
 * Size of a decoded image, handed back to native code with the pixels it wrote into the native
 * buffer.
 */
public class CImageFileInfo {
    public int m_Bpp;
    public int m_Width;
    public int m_Height;
}
