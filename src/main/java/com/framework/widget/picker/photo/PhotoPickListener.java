package com.framework.widget.picker.photo;

/**
 * <pre>
 *
 * 描    述：拍照或从相册选择
 * </pre>
 */
public interface PhotoPickListener {

    /**
     * 选择相机照片时触发
     */
    void onCameraClick();

    /**
     * 选择相册照片时触发
     */
    void onAlbumClick();
}
