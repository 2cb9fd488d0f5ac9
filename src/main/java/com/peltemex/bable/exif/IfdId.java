package com.peltemex.bable.exif;

/**
 * 一个含有TIFF特定常量的接口
 */
public interface IfdId {
    /**
     * 为主影像获取IFD。
     */
    int TYPE_IFD_0 = 0;

    /**
     * 获取缩略图影像的IFD
     */
    int TYPE_IFD_1 = 1;

    /**
     * 用于获取Exif信息的IFD。
     */
    int TYPE_IFD_EXIF = 2;

    /**
     * 为互操作性获取IFD。
     */
    int TYPE_IFD_INTEROPERABILITY = 3;

    /**
     * 用于获取GPS信息的IFD。
     */
    int TYPE_IFD_GPS = 4;

    /**
     * IFD 类型的数量。
     */
    int TYPE_IFD_COUNT = 5;
}
