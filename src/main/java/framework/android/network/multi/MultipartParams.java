package framework.android.network.multi;

import java.io.File;
import java.util.Map;

/**
 * 文件参数封装
 */
public interface MultipartParams {

	/**
	 * 获取上传文件
	 */
	Map<String, File> getFiles();
	
	/**
	 * 获取文本参数
	 */
	Map<String, String> getStringParams();
}
