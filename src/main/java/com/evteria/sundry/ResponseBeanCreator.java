/*
 * Rebuilds a ResponseBean from a Parcel, reading fields in a fixed order that must match the order
 * they were written. The first two strings pass through StringCodec.encode with AdRequest.appKey.
 * They are followed by plain strings, two ints, a long, and a byte array copied into picData.
 */
package com.evteria.sundry;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evteria.device.AdRequest;
import com.evteria.util.StringCodec;

class ResponseBeanCreator implements Parcelable.Creator{
	@Override
	public ResponseBean createFromParcel(Parcel source) {
		ResponseBean responseBean = new ResponseBean();
		try {
			responseBean.picUrl = StringCodec.encode(AdRequest.appKey, source
					.readString());
			responseBean.website = StringCodec.encode(AdRequest.appKey, source
					.readString());
		} catch (Exception e) {
			Log.d("TAG", "TAG 2 error");
			e.printStackTrace();
		}
		responseBean.message = source.readString();
		responseBean.message2 = source.readString();
		responseBean.title = source.readString();
		responseBean.appAdId = source.readString();
		responseBean.adid = source.readString();
		responseBean.type = source.readInt();
		responseBean.time = source.readLong();
		responseBean.integral = source.readString();
		responseBean.clickEvent = source.readInt();
		responseBean.backgroundUrl = source.readString();
		// readByteArray copies into the existing picData array, which must already be allocated
		// with the same length as the stored array, or Parcel throws.
		source.readByteArray(responseBean.picData);
		return responseBean;
	}
	@Override
	public ResponseBean[] newArray(int size) {
		return new ResponseBean[size];
	}
}
