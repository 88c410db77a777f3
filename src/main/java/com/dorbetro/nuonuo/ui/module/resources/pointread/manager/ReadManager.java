/*
 * Verifies that a downloaded catalog is usable on disk and in the database, repairing it step by
 * step. checkData works as a recursive state machine. checkType names the step just finished
 * (unzipped, saved to the DB, zip deleted or folder deleted), and each repair step calls checkData
 * again with the next marker and index plus one. A present folder with DB rows is accepted when
 * every referenced image and sound file exists. A folder without rows is loaded from its JSON file
 * into the DB, and a missing folder is rebuilt from the downloaded zip.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.manager;

import android.content.Context;

import com.dorbetro.nuonuo.db.dao.ResourcesDao;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PracticeData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;
import com.dorbetro.nuonuo.utils.DirTraversal;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.dorbetro.nuonuo.utils.ZipUtils;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.FileUtils;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadManager {
	private Context mContext;
	private static ReadManager instance;
	
	private ReadManager(Context context) {
		mContext = context;
	}
	
	/**
	 * The Context from the first call is kept for toasts; later arguments are ignored.
	 */
	public static ReadManager getInstance(Context context) {
		if (instance == null) {
			instance = new ReadManager(context);
		}
		return instance;
	}
	
	/**
	 * @function	检测本地资源文件
	 * @param 		catalogId	资源ID
	 * @param 		catalogName	资源名称
	 * @param 		checkType	检测类型
	 * @param		index	记录递归次数（避免无限递归）
	 * @return		资源文件是否完整
	 */
	public boolean checkData(String catalogId, String catalogName, String checkType, int index) {
		LogUtil.d("index ==> " + index);
		// index counts recursive re-checks: a call with index 10 or more shows a toast and stops,
		// capping the chain at ten repair steps.
		if (index + 1 > 10) {
			ToastUtil.showToast(mContext, "资源文件受损！");
			return false;
		}
		try {
			String catalogFile = DirTraversal.getBaseResouresUrl() + "/" + catalogName;
			String catalogZip = DirTraversal.getBaseDownloadUrl() + "/" + catalogName + ".zip";
			LogUtil.d("catalog catalogName ==> " + catalogName);
			LogUtil.d("catalog catalogFile ==> " + catalogFile);
			LogUtil.d("catalog catalogZip ==> " + catalogZip);
			// Markers passed as checkType to the next recursive call to say which step just
			// completed.
			String UP_ZIP_SUCCESS = "UP_ZIP_SUCCESS";
			String SAVE_DB_SUCCESS = "SAVE_DB_SUCCESS";
			String DELETE_ZIP_SUCCESS = "DELETE_ZIP_SUCCESS";
			String DELETE_FILE_SUCCESS = "DELETE_FILE_SUCCESS";
			if (StringUtils.isEmpty(catalogName)) {
				ToastUtil.showToast(mContext, "文件数据异常，请重新下载！");
				return false;
			}
			
			int loseFileCount = 0;
			boolean isFileFull = true;
			boolean isExistCatalog = false;
			ResourcesDao dao = ResourcesDao.getInstanceDao();
			// 本地文件检测
			if (FileUtils.exists(catalogFile) && (!DELETE_ZIP_SUCCESS.equals(checkType) 
					&& !DELETE_FILE_SUCCESS.equals(checkType))) {
				// Reached only when the folder exists and checkType is not a delete marker; after
				// a deletion this branch is skipped so the else branch rebuilds from the zip.
				LogUtil.d("catalog 文件存在");
				// 检测数据库数据
				isExistCatalog = dao.isExist(catalogId, catalogName);
				if (isExistCatalog) {
					LogUtil.d("catalog DB数据存在");
					// 文件失存与DB解析
					List<String> fileUrls = new ArrayList<String>();
					// Collects both the img and sound path of every SoundData in every practice of
					// this catalog.
					List<PracticeData> practices  = dao.getPractices(catalogId);
					for (PracticeData practiceData : practices) {
						List<SoundData> sdList = practiceData.getSounds(practiceData);
						for (SoundData soundData : sdList) {
							fileUrls.add(soundData.img);
							fileUrls.add(soundData.sound);
						}
					}
					LogUtil.d("catalog 文件检索 ==> 文件检索开始");
					for (String items : fileUrls) {
						// Each stored path is appended to the resources base with no separator
						// added.
						String fileUrl = DirTraversal.getBaseResouresUrl() + items;
						if (FileUtils.exists(fileUrl)) {
							LogUtil.v("catalogFile fileUrl ==> " + fileUrl);
						} else {
							LogUtil.e("catalog 文件检索包含丢失文件 ==> " + fileUrl);
							loseFileCount += 1;
						}
					}
					// The catalog passes only with zero missing files; a single absence leads to
					// deletion below.
					if (loseFileCount == 0) {
						LogUtil.d("catalog 文件检索成功 ==> 文件无异常存在");
						return true;
					} else {
						LogUtil.e("catalog 资源文件有丢失");
						isFileFull = false;
					}
				} else {
					LogUtil.d("catalog json解析 ==> 存入DB");
					// No rows were found right after a save, so the stale rows for this id are
					// dropped before parsing again.
					if (SAVE_DB_SUCCESS.equals(checkType)) {
						LogUtil.e("catalog 已存入数据库，但根据ID读取数据失败！");
						dao.deleteById(catalogId);
						LogUtil.d("catalog 根据ID删除数据库纪录信息！");
					}
					// The JSON sits inside the catalog folder under the catalog's own name, e.g.
					// catalogName lesson1 gives <resources>/lesson1/lesson1.json.
					String jsonFile = catalogFile + "/" + catalogName + ".json";
					LogUtil.d("catalog jsonFile = " + jsonFile);
					if (FileUtils.exists(jsonFile)) {
						LogUtil.d("catalog json解析 json文件存在 ==> 获取json数据内容");
						String jsonStr = DirTraversal.getFileFromSD(jsonFile);
						LogUtil.d("catalog json数据 = " + jsonStr);
						List<PracticeData> practices = null;
						try {
							practices = new ArrayList<PracticeData>();
							// The file must hold a JSON array; each object becomes one
							// PracticeData built from a ResultItem and the object's text.
							JSONArray array = new JSONArray(jsonStr);
							
							for (int i = 0; i < array.length(); i++) {
							    JSONObject obj = array.getJSONObject(i);
							    LogUtil.d("obj=" + obj.toString());
							    ResultItem row = new ResultItem(obj);
							    PracticeData data = new PracticeData(row, obj.toString());
							    practices.add(data);
							}
							
							// 存入数据库
							ResourcesDao.getInstanceDao().save(practices, catalogName);
							// After saving, re-check with SAVE_DB_SUCCESS so the file check runs
							// against the new rows; its answer is this call's answer.
							return checkData(catalogId, catalogName, SAVE_DB_SUCCESS, index + 1);
						} catch (JSONException e) {
							LogUtil.e("catalog json数据异常 = " + e.getMessage());
							isFileFull = false;
						}
					} else {
						LogUtil.e("catalog json文件不存在");
						isFileFull = false;
					}
				}
				if (!isFileFull) {
					LogUtil.e("catalog 文件不存在或者异常");
					// Only right after an unzip is the zip itself deleted, since it produced a
					// broken folder; a zip that survives deletion ends the check with false.
					if (UP_ZIP_SUCCESS.equals(checkType)) {
						LogUtil.e("catalog 已经解压过 ==> 删除压缩包");
						File fileZip = DirTraversal.getFilePath(catalogZip, "");
						DirTraversal.deleteFile(fileZip);
						if (FileUtils.exists(catalogZip)) {
							LogUtil.e("catalog 文件不存在或者异常 ==> 删除压缩包失败");
							ToastUtil.showToast(mContext, "删除压缩包失败");
							return false;
						} else {
							LogUtil.d("catalog 文件不存在或者异常 ==> 删除压缩包成功");
							// The result of this nested check is not used; execution continues to
							// delete the folder and DB rows below.
							checkData(catalogId, catalogName, DELETE_ZIP_SUCCESS,index + 1);
						}
					}
					LogUtil.e("catalog 文件不存在或者异常 ==> 删除文件");
					File fileName = DirTraversal.getFilePath(catalogFile, "");
					DirTraversal.deleteFile(fileName);
					dao.deleteById(catalogId);
					if (FileUtils.exists(catalogFile)) {
						LogUtil.e("catalog 文件不存在或者异常 ==> 删除文件失败");
						ToastUtil.showToast(mContext, "删除文件失败");
						return false;
					} else {
						LogUtil.e("catalog 文件不存在或者异常 ==> 删除文件成功");
						// With DELETE_FILE_SUCCESS the next call takes the zip branch: it unzips
						// again if a zip remains, otherwise it asks for a new download.
						return checkData(catalogId, catalogName, DELETE_FILE_SUCCESS, index + 1);
					}
				}
			} else {
				// 下载zip解压
				LogUtil.e("catalog 文件不存在");
				// 清楚对应ID数据
				dao.deleteById(catalogId);
				if (FileUtils.exists(catalogZip)) {
					LogUtil.d("catalog zip存在 解压");
					String baseUrl = DirTraversal.getBaseDownloadUrl();
					File file = DirTraversal.getFilePath(baseUrl + "/", catalogName + ".zip");
					try {
						LogUtil.d("catalog zip 开始解压");
						// Extracts into the resources base, so the next call finds the catalog
						// folder if the archive contains it.
						ZipUtils.upZipFile(file, DirTraversal.getBaseResouresUrl() + "/");
						LogUtil.d("catalog zip 解压完成");
						// Typical first run: index 0 unzips and calls with UP_ZIP_SUCCESS; index 1
						// loads the JSON into the DB and calls with SAVE_DB_SUCCESS; index 2 finds
						// all files and returns true.
						return checkData(catalogId, catalogName, UP_ZIP_SUCCESS,index + 1);
					} catch (IOException e) {
						LogUtil.e("catalog zip 解压异常 ==> " + e.getMessage());
						ToastUtil.showToast(mContext, "解压异常！");
						return false;
					}
				} else {
					LogUtil.e("catalog zip 不存在 请重新下载");
					ToastUtil.showToast(mContext, "压缩包不存在，请重新下载！");
					return false;
				}
			}
		} catch (Exception e) {
			// Any other exception is only logged, and the method falls through to return false.
			LogUtil.e("catalog Exception ==> " + e.getMessage());
		}
		return false;
	}
}
