package com.weldano.ebschool.utils.imageLoader;

/**
 * Which corners an image is rounded on; CommonImageLoader's displayImageRadius overloads take it.
 */
public class CornersTransformation {

    public enum CornerType {
        ALL, TOP
    }
}
