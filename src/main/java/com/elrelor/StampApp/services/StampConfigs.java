/*
 * Holds constant settings as static fields of two nested classes: the database name and version,
 * and three folders on external storage for images, files and abnormal data.
 */
package com.elrelor.StampApp.services;

import android.os.Environment;

/**
 * @ClassName: StampConfigs
 * @Description: 系统默认参数配置类(文件的路径,数据库信息)
 * 
 */
public class StampConfigs {

	public static class StockDB {

		/**
		 * 数据库名
		 */
		public static final String DbName = "stampDB";

		/**
		 * 数据库创建的本地目录的访问URL
		 */
		public static final String DbDir = "";

		/**
		 * 数据库版本号
		 */
		public static final int DbVersion = 1;

	}

	public static class StockExtraDrir {

		/**
		 * 图片文件所在的本地路径
		 */
		public static final String imghDir = Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/stamp/img/";

		/**
		 * 文件所在的本地路径
		 */
		public static final String filehDir = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/stamp/file/";

		// 异常数据的本地路径
		public static final String abnDir = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/stamp/abnormal/";

	}

}
