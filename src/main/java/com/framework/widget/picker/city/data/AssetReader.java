/*
 * Reads a whole text asset into one string using the platform's default charset.
 */
package com.framework.widget.picker.city.data;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 从asset中读取数据
 */
public class AssetReader {
	private AssetReader() {
		
	}
	
	/**
	 * 读取asset目录下文件。
	 * 
	 * @return content
	 */
	public static String readAsset(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			AssetManager am = context.getAssets();
			br = new BufferedReader(new InputStreamReader(am.open(fileName)));
			String next = "";
			// readLine strips line terminators and nothing is put back, so "a\nb" comes out as
			// "ab".
			while (null != (next = br.readLine())) {
				sb.append(next);
			}
		} catch (IOException e) {
			// On a missing file or a read error, the trace is printed and whatever was read so far
			// is returned, possibly "".
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
