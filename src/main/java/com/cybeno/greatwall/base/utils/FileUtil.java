/*
 * Opens a FileOutputStream, first deleting an existing file unless appending, and creating any
 * missing parent directories.
 */
package com.cybeno.greatwall.base.utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具类<br/>
 *
 */
public class FileUtil {
	/**
	 * 获取文件输出流，可以选择是否覆盖
	 */
	public static FileOutputStream openFileOutputStream(String filePath, boolean isAppend) {
		File file = new File(filePath);
		if (file.exists() && !isAppend) {
			// 删除老文件
			file.delete();
		}

		FileOutputStream out = null;
		try {
			// 创建父级目录
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file, isAppend);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when opening fails; the exception is only printed, so callers must check for null.
		return out;
	}

}
