/*
 * Checks the server for a newer build and installs it. update calls getVersion as the network step
 * of HttpUtil.postTask and handles the reply in its UI step. The UI step compares version_code
 * with the installed versionCode, then shows either a toast or a confirmation dialog. Confirming
 * starts downloadApk, a second postTask whose network step writes the file and whose UI step opens
 * the installer. mContext is used for an AlertDialog, so it needs to be an Activity context.
 */
package com.ss.app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ss.app.R;
import com.ss.app.allchip.person.service.PersonService;
import com.ss.app.utils.HttpUtil;
import com.ss.app.utils.SSContant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 版本更新
 * 
 * 向服务器查询最新版本（getVersion，返回 data{version_code, version_name, url}），
 * 与本应用的 versionCode 比较：有新版本时弹框提示，确认后把安装包下载到 cacheDir 并打开安装；
 * 否则提示已是最新版本。
 */
public class UpdateManager {

	private Context mContext;
	/** 安装包下载目录 */
	private String cacheDir;

	/**
	 * cacheDir is the folder the apk is written into; download creates it if missing.
	 */
	public UpdateManager(Context context, String cacheDir) {
		this.mContext = context;
		this.cacheDir = cacheDir;
	}

	/**
	 * 检测版本更新
	 */
	public void update() {
		HttpUtil.postTask(mContext, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return PersonService.getInstance().getVersion();
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// A blank reply, or the literal text "null", counts as a connection failure
					// before any parsing.
					if (SSContant.getInstance().isNull(result)) {
						Toast.makeText(mContext, R.string.connection_fails, Toast.LENGTH_SHORT).show();
						return;
					}
					Map result_map = SSContant.getInstance().getMap(result);
					// A missing code, data or msg key makes toString throw NullPointerException,
					// which the catch below turns into the connection-failure toast.
					if ("200".equals(result_map.get("code").toString())) {
						Map data_map = SSContant.getInstance().getMap(result_map.get("data").toString());
						// A missing field becomes the text "null". For version_code,
						// Integer.parseInt then fails in isNewVersion, which also ends in that
						// catch.
						String version_code = data_map.get("version_code") + "";
						String version_name = data_map.get("version_name") + "";
						String url = data_map.get("url") + "";
						if (isNewVersion(version_code)) {
							showUpdateDialog(version_name, url);
						} else {
							Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, result_map.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mContext, R.string.connection_fails, Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * 服务器的 versionCode 是否比本应用的大
	 */
	private boolean isNewVersion(String version_code) throws Exception {
		// Only a strictly larger number counts: server 13 against local 12 is new, and 12 against
		// 12 is not.
		int localCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		return Integer.parseInt(version_code) > localCode;
	}

	/**
	 * 提示有新版本
	 */
	private void showUpdateDialog(final String version_name, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本 " + version_name + "，是否下载更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk(version_name, url);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 下载安装包到 cacheDir，完成后打开安装
	 */
	private void downloadApk(String version_name, String url) {
		if (SSContant.getInstance().isNull(url)) {
			Toast.makeText(mContext, "下载地址无效", Toast.LENGTH_SHORT).show();
			return;
		}
		// A relative url is resolved against BASE_URL, so "apk/app.apk" becomes BASE_URL +
		// "apk/app.apk". Anything starting with "http", https included, is used as it is.
		final String apkUrl = url.startsWith("http") ? url : HttpUtil.BASE_URL + url;
		// The name combines the package name and version name, so downloading the same version
		// again overwrites the same file.
		final File apkFile = new File(cacheDir, mContext.getPackageName() + "_" + version_name + ".apk");
		HttpUtil.postTask(mContext, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				download(apkUrl, apkFile);
				// download throws on any failure, so the path is returned only after the whole
				// file has been written.
				return apkFile.getAbsolutePath();
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String path, Exception e) {
				// Either an exception or a missing path counts as a failed download.
				if (e != null || path == null) {
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				installApk(apkFile);
			}
		}, true);
	}

	private void download(String apkUrl, File apkFile) throws IOException {
		// Missing parent folders are created first, because FileOutputStream does not create them.
		File dir = apkFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
		conn.setConnectTimeout(HttpUtil.CONN_TIMEOUT);
		conn.setReadTimeout(HttpUtil.SO_TIMEOUT);
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			// Any status other than 200 is treated as a failure; the thrown IOException still
			// passes through the finally block below.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Set only after the last write, so any exception before this point leaves ok false
			// and the finally block deletes the partial file.
			ok = true;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
			// 下载不完整时删除文件
			if (!ok) {
				apkFile.delete();
			}
		}
	}

	/**
	 * 打开安装；系统不允许时提示安装包位置
	 */
	private void installApk(File apkFile) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the file through a file: Uri with the package-archive MIME type.
			// FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "新版本已下载到：" + apkFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
		}
	}
}
