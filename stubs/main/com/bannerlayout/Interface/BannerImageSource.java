// Stand-in for the BannerLayout library (not served by any registry here): the one way this stand-in
// lets a banner model name its picture; the app's own model classes (bean.Ad) may implement it.
package com.bannerlayout.Interface;

/**
 * A banner model that names its picture: a URL or file path (String), a drawable resource id
 * (Integer), an android.net.Uri or a java.io.File.
 */
public interface BannerImageSource {
    Object getBannerImage();
}
