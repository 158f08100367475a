package com.jaltatix.appremover;

import android.graphics.drawable.Drawable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class keeps information about current application and also it is used for saving info to disk using Java Externalizable interface
 */
public class EntryInfo implements Externalizable { // info
	String title; // application title
	long fileSize;
	// icon
	transient Drawable icon; // drawable instance to show icon on screen
	byte[] icon_buf; // byte array to serialize icon
	//
	String packagename; // application package name
	int versionCode; // application version
	String fileAndDateText; // cached version of formatted file date and size string
	//
	long date; // app install date
	transient boolean checked = false; // current check state: true-checked
	transient boolean exists = false; // flag of existence this app in system supported packages list

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Field order here is the file format: readExternal must read in exactly this order and
		// with the same types, or loading misreads every later field.
		out.writeUTF(packagename);
		out.writeUTF(title);
		out.writeUTF(fileAndDateText);
		out.writeLong(fileSize);
		out.writeLong(date);
		out.writeInt(versionCode);
		out.writeObject(icon_buf);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Transient fields are never stored: after loading, icon stays null and checked/exists
		// keep their initial false until the caller sets them.
		packagename = in.readUTF();
		title = in.readUTF();
		fileAndDateText = in.readUTF();
		fileSize = in.readLong();
		date = in.readLong();
		versionCode = in.readInt();
		icon_buf = (byte[]) in.readObject();
	}

}
