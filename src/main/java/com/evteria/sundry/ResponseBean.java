/*
 * Parcelable record of one ad response: text fields, type, refresh time, links and picture bytes.
 * setPicdata takes the picture bytes from a cached file in the picture folder. If no cached file
 * exists, it downloads them and caches them when external storage is mounted. Instances are
 * written by writeToParcel and rebuilt through CREATOR, so they can travel inside Bundles.
 */
package com.evteria.sundry;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evteria.util.EvteRiaUtil;
import com.evteria.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResponseBean implements Parcelable {

	String picUrl; // 服务器返回的图片的URL
	String adid; // 广告位
	String message; // 广告语
	String message2;
	String title;
	String integral; // 该条广告赠送的积分
	int type;
	/**
	 * Used by ResponseLoop as the sleep, in milliseconds, before its next request.
	 */
	long time;
	String website;
	int clickEvent;
	String backgroundUrl;

	String appAdId;
	byte[] picData;

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new ResponseBeanCreator();

	/**
	 * Several strings start empty rather than null; picUrl, title, website, backgroundUrl and
	 * picData stay null until set.
	 */
	public ResponseBean() {
		adid = "";
		message = "";
		message2 = "";
		integral = "";
		appAdId = "";
	}

	/**
	 * The creator must read fields back in this exact order, so adding a field means changing both
	 * together.
	 */
	public void writeToParcel(Parcel out, int i) {
		out.writeString(adid);
		out.writeString(appAdId);
		out.writeString(picUrl);
		out.writeString(message);
		out.writeString(message2);
		out.writeString(integral);
		out.writeString(title);
		out.writeInt(type);
		out.writeLong(time);
		out.writeString(website);
		out.writeInt(clickEvent);
		out.writeString(backgroundUrl);
		out.writeByteArray(picData);
	}

	public String getAdid() {
		return adid;
	}

	public String getAppAdId() {
		return appAdId;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public int getClickEvent() {
		return clickEvent;
	}

	public String getIntegral() {
		return integral;
	}

	public String getMessage() {
		return message;
	}

	public String getMessage2() {
		return message2;
	}

	public byte[] getPicdata() {
		return picData;
	}

	public String getPicurl() {
		return picUrl;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}
	

	public int getType() {
		return type;
	}

	public String getWebsite() {
		return website;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public void setAppAdId(String appAdId) {
		this.appAdId = appAdId;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public void setClickEvent(int clickEvent) {
		this.clickEvent = clickEvent;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessage2(String message2) {
		this.message2 = message2;
	}

	/**
	 * Takes a URL, not bytes. The cache file name comes from EvteRiaUtil.getPicName of that URL,
	 * and an existing file is used instead of the network.
	 */
	public void setPicdata(String picurl) {

		String picPathStr = EvteRiaUtil.getPicName(picurl);
		File picPath = new File(StoragePaths.picDir + picPathStr);

		if (picPath.exists()) {
			// 如果要用的图片文件已经存在，则直接取出
			Log.i("Test", "Get pic data from exist file");
			picData = EvteRiaUtil.fileToBytes(picPath);
			Log.i("Test", "Get pic data from exist file finish");
		} else {
			// 如果还没有图片文件，则从网络获取
			Log.i("Test", "Get pic data from url");
			int c, len;
			// On any network error picData stays null, and an empty body also leaves it null.
			picData = null;
			HttpURLConnection urlc = null;
			try {
				URL url = new URL(picurl);
				urlc = (HttpURLConnection) url
						.openConnection();
				urlc.connect();
				InputStream is = urlc.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// The body is copied one byte at a time into memory.
				while (true) {
					c = is.read();
					if (c == -1) {
						break;
					}
					baos.write(c);
				}
				len = baos.size();
				if (len > 0) {
					picData = baos.toByteArray();
				}
				baos.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlc != null)
					urlc.disconnect();
			}
			// Data is written only when it is non-empty and external storage is mounted; the
			// picture folder is created first if it is absent.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (picData != null && picData.length > 0) {
					File file = new File(StoragePaths.picDir);
					// 如果图片目录不存在，则创建
					if (!file.exists()) {
						Log.i("Test", "Make dir");
						file.mkdirs();
					}
					// 将图片写入手机
					EvteRiaUtil.bytesToFile(picData, picPathStr);
				}
			}

		}
	}

	public void setPicurl(String picurl) {
		this.picUrl = picurl;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
