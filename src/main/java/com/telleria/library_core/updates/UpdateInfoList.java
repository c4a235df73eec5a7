/*
 * Holds one update request. The constructor parses the name={value} string that UpdateHandler
 * builds, and UpdateHandler later adds the download URL, the name and the version code taken from
 * the server JSON. getDownloadURL combines whichever pair fits the runName.
 */
package com.telleria.library_core.updates;

import android.text.TextUtils;

import com.telleria.library_core.utils.Utils;

public class UpdateInfoList {
	private String CmdName = "";
	private String URLPath = "";
	private String FileName = "";
	private int ForceUpdate = 0;
	private String UpdateURL = "";
	private String UpdateName = "";
	private int VersionCode = 0;

	/**
	 * Null or empty input keeps the defaults, blank strings and 0, so getDownloadURL then returns
	 * null.
	 */
	public UpdateInfoList(String cmdValue) {
		if (TextUtils.isEmpty(cmdValue)) {
			return;
		}

		// Splits only at a ';' followed by name={, so a ';' inside a value stays:
		// "urlPath={a;b};fileName={c}" gives "urlPath={a;b}" and "fileName={c}".
		String[] parameterlist = cmdValue.split(";(?=\\w+=\\{)");
		for (String value : parameterlist) {

			if (value.startsWith("runName")) {
				this.CmdName = getValue(value, "runName");
			}
			if (value.startsWith("urlPath")) {
				this.URLPath = getValue(value, "urlPath");
			}
			if (value.startsWith("fileName")) {
				this.FileName = getValue(value, "fileName");
			}
			if (value.startsWith("forceUpdate")) {
				this.ForceUpdate = Utils.parseIntOrDefault(getValue(value, "forceUpdate"), 0);
			}
		}
	}

	@Override
	public String toString() {
		return "runName={" + this.CmdName + "};urlPath={" + this.URLPath + "};fileName={" + this.FileName + "};forceUpdate={" + this.ForceUpdate + "}";
	}

	private String getValue(String value, String findStr) {
		String tmp = findStr + "={";
		// Cuts from just after name={ up to the last }, so braces inside a value are kept:
		// "fileName={a}b}" yields "a}b".
		int iChar = value.indexOf(tmp) + tmp.length();
		int lastChar = value.lastIndexOf("}");
		return value.substring(iChar, lastChar);
	}

	public String getCmdName() {
		return this.CmdName;
	}

	public String getURLPath() {
		return this.URLPath;
	}

	public String getFileName() {
		return this.FileName;
	}

	public int getForceUpdate() {
		return this.ForceUpdate;
	}

	public String getUpdateURL() {
		return UpdateURL;
	}

	public void setUpdateURL(String updateURL) {
		this.UpdateURL = updateURL;
	}

	public String getUpdateName() {
		return UpdateName;
	}

	public void setUpdateName(String updateName) {
		this.UpdateName = updateName;
	}

	/**
	 * Update runs use the server-supplied URL and name, Download runs use the caller's urlPath and
	 * fileName, and any other runName yields null.
	 */
	public String getDownloadURL() {
		if (this.getCmdName().equals("Update")) {
			return this.getUpdateURL()+this.getUpdateName();
		} else if (this.getCmdName().equals("Download")) {
			return this.getURLPath()+this.getFileName();
		} else {
			return null;
		}
	}

	public void setVersionCode(int versionCode) {
		this.VersionCode = versionCode;
	}

	public int getVersionCode() {
		return VersionCode;
	}
}
